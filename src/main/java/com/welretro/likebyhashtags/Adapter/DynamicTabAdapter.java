/*
 * Feeds a ViewPager2 with one DynamicPreTabFragment per element of a JSONArray. Each fragment gets
 * its element plus the shared service type, card callback and icon.
 */
package com.welretro.likebyhashtags.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.welretro.likebyhashtags.Fragment.DynamicPreTabFragment;
import com.welretro.likebyhashtags.Helper.CardPressInterface;

import org.json.JSONArray;
import org.json.JSONException;

public class DynamicTabAdapter extends FragmentStateAdapter {
    private JSONArray serviceData = new JSONArray();
    private String serviceType;
    private String icon;
    private CardPressInterface cardPressInterface;
    /**
     * A null callback or icon is not assigned, so that field stays null; the same values go to
     * every page.
     */
    public DynamicTabAdapter(FragmentActivity fragmentActivity, String serviceType, JSONArray datArray, CardPressInterface cardPressInterface, String icon) {
        super(fragmentActivity);
        this.serviceData = datArray;
        this.serviceType = serviceType;
        if(cardPressInterface != null){
            this.cardPressInterface = cardPressInterface;
        }
        if (icon != null) {
            this.icon = icon;
        }
    }
    @Override
    public Fragment createFragment(int position) {
        // Return a NEW fragment instance in createFragment(int)
        try {
            // newInstance receives the element object itself; if the element is not an object, the
            // JSONException makes this return null.
            return DynamicPreTabFragment.newInstance(this.serviceData.getJSONObject(position),this.serviceType,this.cardPressInterface, this.icon);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // The page count equals the array length, so an empty array gives no pages.
        return this.serviceData.length();
    }
}
