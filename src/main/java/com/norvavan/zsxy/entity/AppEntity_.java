/*
 * Describes the AppEntity entity to ObjectBox: six properties, which one is the id, how an
 * object's id is read, and which cursor factory to use. The getter methods only return the static
 * fields, so queries and boxes see the same Property objects that code uses to build conditions.
 * Each Property records its ordinal, model property id, Java type and name.
 */
package com.norvavan.zsxy.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AppEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AppEntity_ implements EntityInfo<AppEntity> {

    /**
     * Must be created before the Property fields below, which pass it in. Static fields initialize
     * top to bottom, so moving it lower would hand them null.
     */
    public static final AppEntity_ __INSTANCE = new AppEntity_();

    // Leverage the power of IDE with auto code completion and type safety using Java code.
    // Check for valid names in your IDE and make sure to rerun your build when entity classes have been changed.

    public static final Property<AppEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Arguments are ordinal 1, property id 2, type and name. Only the id column above passes the
     * extra true flag that marks it as the id.
     */
    public static final Property<AppEntity> androidVersion = new Property<>(__INSTANCE, 1, 2, String.class, "androidVersion");

    public static final Property<AppEntity> androidUrl = new Property<>(__INSTANCE, 2, 3, String.class, "androidUrl");

    public static final Property<AppEntity> updateType = new Property<>(__INSTANCE, 3, 4, int.class, "updateType");

    public static final Property<AppEntity> webVersion = new Property<>(__INSTANCE, 4, 5, String.class, "webVersion");

    public static final Property<AppEntity> webUrl = new Property<>(__INSTANCE, 5, 6, String.class, "webUrl");

    /**
     * Listed in ordinal order 0 to 5, matching each constructor's second argument.
     */
    @SuppressWarnings("unchecked")
    public static final Property<AppEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            androidVersion,
            androidUrl,
            updateType,
            webVersion,
            webUrl
    };

    public static final Property<AppEntity> __ID_PROPERTY = id;

    public static final CursorFactory<AppEntity> __CURSOR_FACTORY = new AppEntityCursor.Factory();

    /**
     * Lets ObjectBox read an object's id by calling its getId.
     */
    static final class AppEntityIdGetter implements IdGetter<AppEntity> {

        @Override
        public long getId(AppEntity object) {
            return object.getId();
        }
    }

    static final AppEntityIdGetter __ID_GETTER = new AppEntityIdGetter();

    @Override
    public Class<AppEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public static final Class<AppEntity> __ENTITY_CLASS = AppEntity.class;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __ENTITY_NAME = "AppEntity";

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    public static final int __ENTITY_ID = 2;

    public static final String __DB_NAME = "AppEntity";

    @Override
    public Property<AppEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AppEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the same literal as __DB_NAME instead of that field, so both must change together.
     */
    @Override
    public String getDbName() {
        return "AppEntity";
    }

    @Override
    public IdGetter<AppEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AppEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
