/*
 * Base of the collection helpers such as ListUtils.
 */
package unnamed;

public abstract class CollectionsBase {
}
