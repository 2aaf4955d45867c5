/*
 * Stand-in for the platform's metadata cache: one entity type per name.
 */
package kd.bos.entity;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityName) {
        return new MainEntityType(entityName);
    }
}
