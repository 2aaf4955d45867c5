/*
 * Stand-in for the platform's field metadata: the field's name and the entity it belongs to.
 */
package kd.bos.dataentity.metadata;

import kd.bos.entity.MainEntityType;

public interface IDataEntityProperty {
    String getName();

    MainEntityType getParent();
}
