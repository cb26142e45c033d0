/*
 * Abstract root for the models that adapters show, requiring only that each subclass report an
 * integer view type.
 */
package me.garvinor.common.mvvm.model;

/**
 * Base of the models that adapters show. It declares no fields, since Gson fills subclasses and
 * would reject a field name declared twice in one hierarchy.
 */
public abstract class BaseModel {
    public abstract int getViewType();
}
