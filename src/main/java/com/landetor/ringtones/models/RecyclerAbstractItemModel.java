package com.landetor.ringtones.models;

import java.io.Serializable;

/**
 * Base of the items of the category lists: categories and the native ad places between them.
 */
public abstract class RecyclerAbstractItemModel implements Serializable {

    public enum RECYCLER_VIEW_TYPE {
        NATIVE_AD_ITEM_TYPE(0),
        CATEGORY_ITEM_TYPE(1);

        private final int value;
        private RECYCLER_VIEW_TYPE(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    protected RECYCLER_VIEW_TYPE recycler_view_type;

    public RecyclerAbstractItemModel(RECYCLER_VIEW_TYPE recycler_view_type) {
        this.recycler_view_type = recycler_view_type;
    }

    public RECYCLER_VIEW_TYPE getRecycler_view_type() {
        return recycler_view_type;
    }
}
