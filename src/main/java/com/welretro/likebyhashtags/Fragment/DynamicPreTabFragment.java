/*
 * Renders one tab of a service catalogue from a JSON object and lets the user start an order from
 * it. newInstance stores the JSON as a string argument, onCreate parses it back and onViewCreated
 * binds the views. onResume then fills the title, the description and a list whose adapter depends
 * on the service type. In the non-regular case this fragment is the card listener, so pressing a
 * card opens a bottom sheet asking for a username or a URL, which then launches the order screen
 * with the card's details. The card listener and icon used in the regular case are static and
 * shared by every instance.
 */
package com.welretro.likebyhashtags.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Activity.PremServiceOrderActivity;
import com.welretro.likebyhashtags.Adapter.PremServiceListAdapter;
import com.welretro.likebyhashtags.Adapter.SerListPstAdapter;
import com.welretro.likebyhashtags.Helper.CardPressInterface;
import com.welretro.likebyhashtags.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicPreTabFragment extends Fragment implements CardPressInterface {

    private JSONObject serviceData=new JSONObject();
    private String serviceType="regular";
    RecyclerView serviceListRec;
    TextView serviceTitle,serviceDesc;
    /**
     * Static, so the most recently supplied non-null listener and icon serve every instance of
     * this fragment.
     */
    private static CardPressInterface cardPressInterface;
    private static String icon;
    Intent serviceOrderIntent;

    public static DynamicPreTabFragment newInstance(JSONObject jsonObject, String service_type, CardPressInterface cardPressInterface_, String ser_icon) {
        DynamicPreTabFragment fragment = new DynamicPreTabFragment();

        Bundle args = new Bundle();
        // Stored as a string because a Bundle cannot hold a JSONObject; onCreate parses it back.
        args.putString("service_data", jsonObject.toString());
        args.putString("service_type", service_type);
        fragment.setArguments(args);

        if(cardPressInterface_!=null){cardPressInterface=cardPressInterface_;}
        if(ser_icon!=null){icon=ser_icon;}

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                // If parsing throws, the assignment below is skipped and the fragment keeps the
                // empty object and the "regular" type.
                serviceData = new JSONObject(getArguments().getString("service_data"));
                serviceType = getArguments().getString("service_type");
            } catch (JSONException ignored) { }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_pre_tab, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        String service_title;

        try {

            // A null serviceType from a missing argument makes equals throw. The catch below
            // swallows it and leaves the tab blank.
            if(serviceType.equals("regular")) {
                service_title = serviceData.getString("name");

                // Regular tabs list the slabs array with the shared static listener and icon, so
                // card presses go to whoever supplied that listener, not to this fragment.
                SerListPstAdapter serListPstAdapter = new SerListPstAdapter(serviceData.getJSONArray("slabs"), getActivity(), cardPressInterface, icon);
                serviceListRec.setAdapter(serListPstAdapter);

            }else{

                service_title = serviceData.getString("title");

                // Here this fragment is passed as the listener, so pressing a card calls
                // oncradPress below.
                PremServiceListAdapter premServiceListAdapter = new PremServiceListAdapter(serviceData.getJSONArray("services"), getActivity(), DynamicPreTabFragment.this);
                serviceListRec.setAdapter(premServiceListAdapter);

            }

            // The text is set after the adapter, so any missing key above, such as slabs, also
            // leaves the title and description unset.
            serviceTitle.setText(service_title);
            serviceDesc.setText(serviceData.getString("desc"));

        }catch (Exception ignored){ }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        try{

            serviceTitle = view.findViewById(R.id.pre_order_type);
            serviceDesc = view.findViewById(R.id.pre_order_desc);

            serviceListRec = view.findViewById(R.id.serviceListRec);

            // Turning off nested scrolling lets the list scroll together with an enclosing
            // scrolling parent instead of on its own.
            serviceListRec.setNestedScrollingEnabled(false);

            LinearLayoutManager serviceListLM = new LinearLayoutManager(getActivity());
            serviceListLM.setOrientation(LinearLayoutManager.VERTICAL);
            serviceListRec.setLayoutManager(serviceListLM);

        }catch (Exception ignored){}



    }

    @Override
    public void oncradPress(JSONObject cardData) {

        try{
            // The card needs the keys field, name, label, hint, warning, slabs (an array) and
            // order. If any one is missing, the exception is printed and no sheet opens.
            openBottomSheetDialog(cardData.getString("field"),cardData.getString("name"),cardData.getString("label"),cardData.getString("hint"),
                    cardData.getString("warning"),cardData.getJSONArray("slabs"),cardData.getString("order"));
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void openBottomSheetDialog(final String type, final String name, String label, String hint, String warning, final JSONArray slabs, String or_type_pre){
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(R.layout.order_bottom_sheet_modal);

        // Not cancelable, so back presses and outside taps leave the sheet open; only the two
        // buttons close it.
        bottomSheetDialog.setCancelable(false);

        bottomSheetDialog.show();

        final EditText userInput = bottomSheetDialog.findViewById(R.id.lt_order_input);

        TextView introText = bottomSheetDialog.findViewById(R.id.popTextIntro);
        TextView popText = bottomSheetDialog.findViewById(R.id.popText);

        Button continueBtn = bottomSheetDialog.findViewById(R.id.btncountinue);
        Button decBtn = bottomSheetDialog.findViewById(R.id.btndec);

        userInput.setHint(hint);

        introText.setText(warning);
        popText.setText(label);


        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    String input = userInput.getText().toString().trim();

                    // Blank or whitespace-only input does nothing and keeps the sheet open.
                    if(!input.equals("")){
                        serviceOrderIntent = new Intent(getActivity(), PremServiceOrderActivity.class);
                        serviceOrderIntent.putExtra("name", name);
                        // Read from the tab's own data, not the card. If the key is absent, the
                        // exception is swallowed and nothing happens.
                        serviceOrderIntent.putExtra("service_type", serviceData.getString("service_type"));
                        serviceOrderIntent.putExtra("or_act_type", or_type_pre);
                        serviceOrderIntent.putExtra("or_act_url", input);
                        serviceOrderIntent.putExtra("slabs", slabs.toString());

                        // Username orders take any input; other orders need a valid URL
                        if(!type.equals("username")){

                            if(URLUtil.isValidUrl(input)){

                                startActivity(serviceOrderIntent);

                            }else{

                                Toast.makeText(getActivity(),"Enter Valid Url", Toast.LENGTH_LONG).show();
                                return;
                            }

                        }else{
                            startActivity(serviceOrderIntent);
                        }

                        // Runs once the screen is started; a rejected URL returns above with the
                        // sheet still open.
                        bottomSheetDialog.dismiss();
                    }

                }catch (Exception ignored){ }

            }
        });

        decBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }
}
