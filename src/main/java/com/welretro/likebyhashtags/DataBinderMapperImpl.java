/*
 * Maps between layout resource ids, layout tags and binding classes for popup_cus, the only bound
 * layout. getDataBinder turns a resource id into a local code through INTERNAL_LAYOUT_ID_LOOKUP.
 * It checks the root view's tag before it creates PopupCusBindingImpl. getLayoutId does the
 * reverse, from tag to resource id. collectDependencies adds the base adapters mapper.
 */
package com.welretro.likebyhashtags;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welretro.likebyhashtags.databinding.PopupCusBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a missing key, so local codes start at 1 and 0 means the
     * layout is not bound here.
     */
    private static final int LAYOUT_POPUPCUS = 1;
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_cus, LAYOUT_POPUPCUS);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Any layout missing from the lookup skips the tag checks and returns null.
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A bound layout whose root has no tag is rejected outright.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_POPUPCUS: {
                    // Only the exact tag "layout/popup_cus_0" builds a binding, and any other
                    // non-null tag throws.
                    if ("layout/popup_cus_0".equals(tag)) {
                        return new PopupCusBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for popup_cus is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No layout here has a multi-root case, so a known layout with a tagged first view
            // still ends in null.
            switch (localizedLayoutId) {
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A tag not in the map, or a null tag, yields 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for unknown ids; 0 maps to "_all".
        return InnerBrLookup.sKeys.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The base adapters mapper is added so its bindings are found as well.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * The nested holders initialise their maps only when first used.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(BR._all, "_all");
        }
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

        static {
            sKeys.put("layout/popup_cus_0", R.layout.popup_cus);
        }
    }
}
