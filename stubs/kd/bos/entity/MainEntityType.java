/*
 * Stand-in for the platform's entity metadata: a name, and any field of it found by name.
 */
package kd.bos.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class MainEntityType {
    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IDataEntityProperty findProperty(String propertyName) {
        MainEntityType parent = this;
        return new IDataEntityProperty() {
            @Override
            public String getName() {
                return propertyName;
            }

            @Override
            public MainEntityType getParent() {
                return parent;
            }
        };
    }
}
