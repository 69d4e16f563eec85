/*
 * Single-method callback that receives a socket file descriptor and returns a boolean.
 */
package ru.bririvik.griden.xraylib;

public interface Protector {
    boolean protect(long socketFd);
}
