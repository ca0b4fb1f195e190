/*
 * Builds a fixed catalogue of hashtag categories and shows it in a three-column grid through
 * PreItemAdapter, which is given both the data and this activity. Each category is a JSON object
 * holding a title, a drawable resource id and a space-separated hashtag string. showTags opens a
 * dialog for one category that first shows a "generate" panel. Pressing its button swaps in the
 * tag panel after a random wait of 3 to 6 seconds. The copy button puts the stored hashtags field
 * on the clipboard and closes the dialog.
 */
package com.welretro.likebyhashtags.Activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretro.likebyhashtags.Adapter.PreItemAdapter;
import com.welretro.likebyhashtags.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppGenHashActivity  extends AppCompatActivity {

    /**
     * Both fields are overwritten on every showTags call, so they always describe the most
     * recently opened dialog; the copy handler reads hashtags from here rather than from the
     * method parameter.
     */
    public String hash_title;
    public String hashtags;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_app_hash);


       // The grid comes from activity_app_hash; the adapter is attached only at the end of the try
       // block below.
       RecyclerView app_hash_rec = findViewById(R.id.app_hash_rec);
       // Insertion order is grid order: the 18 categories fill 6 rows of 3, Popular first and
       // Sport last.
       JSONArray jsonArray = new JSONArray();


       // JSONObject.put declares the checked JSONException, so the whole build sits in a try; if
       // any put threw, the layout manager and adapter lines would be skipped and the grid would
       // show nothing.
       try {
           // Popular
           JSONObject popular = new JSONObject();
           // Every entry carries the same three keys, "title", "img" and "hashtags", so a new
           // category should keep that shape.
           popular.put("title","Popular");
           // "img" stores an int drawable resource id, not an image.
           popular.put("img",R.drawable.popular);
           // Hashtag strings are stored exactly as written, including any leading or trailing
           // spaces.
           popular.put("hashtags", " #popular #follow #like #love #instagram #instagood #trending #music #photography #memes #fashion #photooftheday #beauty #explorepage #beautiful #cute #fun #photo #viral #model #picoftheday #funny #meme #tiktok #likes #famous #followforfollowback #happy #instamood #bhfyp ");
           jsonArray.put(popular);

           // Food
           JSONObject food = new JSONObject();
           food.put("title","Food");
           food.put("img",R.drawable.food);
           food.put("hashtags", "#food #foodporn #foodie #instafood #love #instagood #foodphotography #yummy #like #delicious #follow #foodstagram #foodblogger #foodgasm #foodlover #photooftheday #healthyfood #picoftheday #dinner #healthy #fitness #tasty #eat #lunch #followme #instagram #instadaily #foodies #smile #bhfyp ");
           jsonArray.put(food);

           // Nature
           JSONObject nature = new JSONObject();
           nature.put("title","Nature");
           nature.put("img",R.drawable.nature);
           nature.put("hashtags", "#green #wildlife #photographer #mountains #fun #fashion #cute #clouds #wanderlust #bhfyp #animals #followme #smile #instadaily #amazing #outdoors #explore #hiking #style #water #friends #landscapephotography #forest #tree #me #travelgram #canon #trees #birds #dog ");
           jsonArray.put(nature);

           // Animals
           JSONObject animals = new JSONObject();
           animals.put("title","Animals");
           animals.put("img",R.drawable.animals);
           animals.put("hashtags", " #animal #animals #pet #dog #nature #cute #pets #dogs #love #instagram #photooftheday #dogsofinstagram #instagood #petstagram #puppy #cat #of #dogstagram #photography #cats #doglover #instadog #wildlife #dogoftheday #adorable #ilovemydog #petsagram #instagramdogs #pup #bhfyp ");
           jsonArray.put(animals);

           // Family
           JSONObject family = new JSONObject();
           family.put("title","Family");
           family.put("img",R.drawable.family);
           family.put("hashtags", "#family #love #friends #happy #fun #instagood #like #photooftheday #life #follow #cute #smile #baby #photography #kids #beautiful #picoftheday #art #nature #fashion #food #mom #travel #instagram #dad #familytime #selfie #instadaily #followme #bhfyp ");
           jsonArray.put(family);

           // Fashion
           JSONObject fashion = new JSONObject();
           fashion.put("title","Fashion");
           fashion.put("img",R.drawable.fashion);
           fashion.put("hashtags", "#fashion #style #love #like #instagood #follow #photography #photooftheday #model #beautiful #art #beauty #fashionblogger #ootd #instagram #cute #picoftheday #moda #happy #gay #girl #fashionista #instafashion #fitness #makeup #followme #bhfyp #me #lifestyle #bhfyp ");
           jsonArray.put(fashion);

           // Travel
           JSONObject travel = new JSONObject();
           travel.put("title","Travel");
           travel.put("img",R.drawable.travel);
           travel.put("hashtags", "#travel #photography #nature #travelphotography #love #photooftheday #instagood #travelgram #picoftheday #wanderlust #instatravel #beautiful #art #travelblogger #trip #adventure #instagram #landscape #like #photo #traveling #vacation #travelling #ig #beach #explore #follow #sea #holiday #bhfyp ");
           jsonArray.put(travel);

           // Holiday
           JSONObject holiday = new JSONObject();
           holiday.put("title","Holiday");
           holiday.put("img",R.drawable.holiday);
           holiday.put("hashtags", "#holiday #travel #vacation #love #instagood #trip #photography #instatravel #photooftheday #travelgram #beach #nature #sun #summer #travelling #fun #happy #traveling #travelphotography #picoftheday #easter #wanderlust #sea #like #beautiful #family #tourism #adventure #instagram #bhfyp");
           jsonArray.put(holiday);

           // Urban
           JSONObject urban = new JSONObject();
           urban.put("title","Urban");
           urban.put("img",R.drawable.urban);
           urban.put("hashtags", " #urban #photography #art #city #street #architecture #streetphotography #photooftheday #style #fashion #travel #instagood #urbanphotography #streetart #ig #streetstyle #urbanart #music #design #picoftheday #love #hiphop #photo #graffiti #nature #portrait #streetwear #urbex #urbanstyle #bhfyp ");
           jsonArray.put(urban);

           // Electronics
           JSONObject electronics = new JSONObject();
           electronics.put("title","Electronics");
           electronics.put("img",R.drawable.electronics);
           electronics.put("hashtags", "#electronics #technology #tech #iphone #gadgets #engineering #electronic #instatech #gadget #techie #arduino #instagood #geek #techy #diy #photooftheday #device #robotics #innovation #computers #smartphone #apple #science #robot #nerd #laptops #technews #pcb #design #bhfyp ");
           jsonArray.put(electronics);

           // People
           JSONObject people = new JSONObject();
           people.put("title","People");
           people.put("img",R.drawable.people);
           people.put("hashtags", "#people #love #photography #portrait #life #art #photooftheday #instagood #india #travel #fashion #instagram #music #like #streetphotography #nature #photo #happy #world #street #fun #smile #beautiful #follow #style #city #lifestyle #girl #bnw #bhfyp ");
           jsonArray.put(people);

           // Weather
           JSONObject weather = new JSONObject();
           weather.put("title","Weather");
           weather.put("img",R.drawable.weather);
           weather.put("hashtags", "#weather #nature #sky #sun #photooftheday #clouds #beautiful #love #photography #spring #sunset #summer #instagood #light #green #tree #mothernature #rain #day #sunrise #flowers #beach #blue #beauty #landscape #skylovers #naturephotography #travel #pretty #bhfyp ");
           jsonArray.put(weather);

           // Entertainment
           JSONObject entertainment = new JSONObject();
           entertainment.put("title","Entertainment");
           // The drawable names need not match the titles; Entertainment uses popcorn, Fitness
           // uses strong, Sport uses basketball.
           entertainment.put("img",R.drawable.popcorn);
           entertainment.put("hashtags", "#music #genre #song #songs #TagsForLikes #TagsForLikesApp #melody #hiphop #rnb #pop #love #rap #dubstep #instagood #beat #beats #jam #myjam #party #partymusic #newsong #lovethissong #remix #favoritesong #bestsong #photooftheday #bumpin #repeat #listentothis #goodmusic #instamusic ");
           jsonArray.put(entertainment);

           // Celebrities
           JSONObject celebrities = new JSONObject();
           celebrities.put("title","Celebrities");
           celebrities.put("img",R.drawable.celebrity);
           celebrities.put("hashtags", "#onedirection #TagsForLikesApp #harrystyles #niallhoran #zaynmalik #louistomlinson #liampayne #TagsForLikes #1d #directioner #1direction #niall #harry #zayn #liam #louis #leeyum #zjmalik #iphonesia #hot #love #cute #happy #beautiful #boys #guys #instagood #photooftheday ");
           jsonArray.put(celebrities);

           // Fitness
           JSONObject fitness = new JSONObject();
           fitness.put("title","Fitness");
           fitness.put("img",R.drawable.strong);
           fitness.put("hashtags", "#gymfreak #gymrat #lifestyle #getafterit #gymflow #lifting #healthy #gymtime #like #exercise #workout #eatclean #gym #follow #motivation #gymlife #training #inspo #strengthtraining #love #gymgirl #strength #athlete #gymaddict #fit #gymwear #gymmotivation #gymnastics #cardio #fitness #love #fun #healthy #fitspo #yoga #yogaclass #yogaeverydamnday #namaste #fitness #active #yogi #meditation #like #acro #motiviation #strength #blessed #instagood #yogalife #practice #stretch #yogaeveryday #flexible #yogainspiration #energy #healthybody");
           jsonArray.put(fitness);

           // Photography
           JSONObject photography = new JSONObject();
           photography.put("title","Photography");
           photography.put("img",R.drawable.camera);
           photography.put("hashtags", "#photo #photos #pic #pics #picture #pictures #snapshot #art #beautiful #instagood #picoftheday #photooftheday #color #all_shots #exposure #composition #focus #capture #moment #vsco");
           jsonArray.put(photography);

           // Party
           JSONObject party = new JSONObject();
           party.put("title","Party");
           party.put("img",R.drawable.party);
           party.put("hashtags", "#party #partying #fun #instaparty #instafun #instagood #bestoftheday #crazy #friend #friends #besties #guys #girls #chill #chilling #kickit #kickinit #cool #love #memories #night #smile #music #outfit #funtime #funtimes #goodtime #goodtimes #happy #itslit");
           jsonArray.put(party);

           // Sport
           JSONObject sport = new JSONObject();
           sport.put("title","Sport");
           sport.put("img",R.drawable.basketball);
           sport.put("hashtags", "#sports #sport #active #fit #football #soccer #basketball #futball #ball #gametime #fun #game #games #crowd #fans #play #playing #player #field #green #grass #score #goal #action #kick #throw #pass #win #winning");
           jsonArray.put(sport);

           // A span count of 3 puts three category cells on each row.
           GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);

           // Declaring a fixed size lets RecyclerView skip a full relayout of itself when adapter
           // contents change.
           app_hash_rec.setHasFixedSize(true);
           app_hash_rec.setLayoutManager(gridLayoutManager);
           // The adapter receives the activity as well as the array.
           app_hash_rec.setAdapter(new PreItemAdapter(jsonArray,this));
           
       } catch(JSONException e)
       {
           
       }





   }

    /**
     * Every call inflates and builds a new dialog, so no view state carries over from an earlier
     * category.
     */
    public void showTags(String hash_title, String hashtags) {
        this.hash_title = hash_title;
        this.hashtags = hashtags;

        LayoutInflater inflater = getLayoutInflater();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // Inflating with a null root leaves the layout unattached; the dialog becomes its
        // container through setView.
        View dialogView = inflater.inflate(R.layout.pre_tags_dg, null);
        dialogBuilder.setView(dialogView);

        // The dialog is created before the listeners are set and is declared final, so the
        // anonymous handlers can capture it and dismiss it.
        final AlertDialog dialog = dialogBuilder.create();

        // The layout has two panels: "hashtags" holds the tag text and copy button, and
        // "hashtag_gen" holds the status text and generate button. The code below keeps only one
        // of them visible at a time.
        LinearLayout hastags = dialogView.findViewById(R.id.hashtags);
        LinearLayout hashtag_gen = dialogView.findViewById(R.id.hashtag_gen);

        TextView hed_dg_hash_title = dialogView.findViewById(R.id.hed_dg_hash_title);
        TextView gen_tag_txt = dialogView.findViewById(R.id.gen_tag_txt);
        // For example, the title "Food" becomes "Food HashTags".
        hed_dg_hash_title.setText(hash_title + " HashTags");

        TextView sel_cat_hash  = dialogView.findViewById(R.id.sel_cat_hash);
        // The tag text is filled in now, while its panel is still hidden, so the later swap only
        // changes visibility.
        sel_cat_hash.setText(hashtags);


        // These two lines set the starting state, with the generate panel shown and the tag panel
        // hidden.
        hastags.setVisibility(View.GONE);
        hashtag_gen.setVisibility(View.VISIBLE);
        gen_tag_txt.setText("Our system will generate most trending hashtags for you");


        // The generate button is enabled explicitly here, and it is disabled only on its first
        // click.
        dialogView.findViewById(R.id.gen_tag_btn).setEnabled(true);
        dialogView.findViewById(R.id.gen_tag_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Disabling the button on the first click stops later clicks from queueing more
                // delayed swaps.
                dialogView.findViewById(R.id.gen_tag_btn).setEnabled(false);
                gen_tag_txt.setText("Searching trending hastags for you ...");

                // A Handler built with no arguments binds to the current thread's Looper; onClick
                // runs on the UI thread, so the delayed Runnable may touch views.
                Handler handler = new Handler();

               /* Get Random interval 3 to 6 seconds */
                Random random = new Random();
                // nextInt(3001) yields 0 to 3000, so the delay is 3000 to 6000 ms inclusive; for
                // example, a draw of 1250 gives 4250 ms.
                int intervel = random.nextInt(3001) + 3000;

                // The Runnable fetches nothing; it only hides the status panel and reveals the
                // tags that were already set.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        hashtag_gen.setVisibility(View.GONE);
                        hastags.setVisibility(View.VISIBLE);
                    }
                }, intervel);
            }
        });



        dialogView.findViewById(R.id.btn_sel_cpy_hash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system clipboard service is looked up on each click.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The outer instance's field is used, which holds the tags passed to the latest
                // showTags call.
                clipboard.setText(AppGenHashActivity.this.hashtags);

                // The toast is shown from the activity context before the dialog is dismissed.
                Toast.makeText(AppGenHashActivity.this,"Copied",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

        // The close control dismisses the dialog without copying anything.
        dialogView.findViewById(R.id.dg_hash_cls).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Show the dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The window background was made transparent before show, so only the inflated layout's
        // own background is drawn, with no default dialog frame.
        dialog.show();
    }

}
