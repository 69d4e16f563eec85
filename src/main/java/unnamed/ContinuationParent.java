/*
 * The parent that a ContinuationBase runs under.
 */
package unnamed;

public interface ContinuationParent {
}
