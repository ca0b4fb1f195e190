/*
 * Shows a dialog that counts down five seconds before a rewarded ad and reports the outcome to a
 * listener supplied by the host. newInstance packs the reward into arguments, and onCreateDialog
 * builds the view and starts the timer. Either the timer finishes, which dismisses the dialog and
 * calls onShowAd, or the user cancels first, which reaches onCancel and onCancelAd. onDestroy
 * stops the timer so no finish arrives afterward.
 */
package com.welretro.likebyhashtags.Fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welretro.likebyhashtags.R;

public class AdDialogFragment extends DialogFragment {

    private static final String TAG = "AdDialogFragment";
    /**
     * In seconds; createTimer multiplies by 1000, so 5 gives a 5000 ms countdown.
     */
    private static final long COUNTER_TIME = 5;
    private CountDownTimer countDownTimer;
    private long timeRemaining;

    public static final String REWARD_AMOUNT="rewardAmount";
    public static final String REWARD_TYPE="rewardType";

    /**
     * Held only in memory and set by the host after newInstance. While it is null, both outcomes
     * skip the callback.
     */
    private AdDialogInteractionListener listener;

    public static AdDialogFragment newInstance(int rewardAmount,String rewardType){

        AdDialogFragment adDialogFragment = new AdDialogFragment();

        Bundle args=new Bundle();
        args.putInt(REWARD_AMOUNT, rewardAmount);
        args.putString(REWARD_TYPE, rewardType);

        adDialogFragment.setArguments(args);

        return adDialogFragment;
    }

    public void setAdDialogInteractionListener(AdDialogInteractionListener listener){

        this.listener=listener;

    }

    @SuppressLint("StringFormatInvalid")
    @NonNull
    @Override
    public AlertDialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());

        View rootView=requireActivity().getLayoutInflater().inflate(R.layout.dialog_ad,null);

        builder.setView(rootView);

        int rewardAmount= -1;
        String rewardType=null;

        Bundle bundle=getArguments();

        if(bundle!=null){

            rewardAmount=bundle.getInt(REWARD_AMOUNT);
            rewardType=bundle.getString(REWARD_TYPE);

        }

        // The title appears only with a positive amount and a non-null type. Missing arguments
        // leave -1, or getInt's default of 0, so no title is set.
        if(!(rewardAmount<=0) && rewardType!=null){

            builder.setTitle(getString(R.string.more_coins_text,rewardAmount,rewardType));

        }

        // Cancelling rather than dismissing sends the Close press through onCancel, so the
        // listener hears onCancelAd.
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                getDialog().cancel();

            }
        });

        AlertDialog adDialog=builder.create();

        createTimer(COUNTER_TIME,rootView);

        return adDialog;
    }

    private void createTimer(long counterTime,View rootView){

        final TextView timerTextView=rootView.findViewById(R.id.timer);

        // Ticks every 50 ms so the label updates promptly as each second boundary passes.
        countDownTimer=new CountDownTimer(counterTime*1000,50) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Whole seconds left plus one (floor + 1), e.g. 4999 ms gives 4+1 = 5, 1 ms gives 1
                // and exactly 5000 ms gives 6, so the label never reads 0.
                timeRemaining=((millisUntilFinished/1000))+1;

                timerTextView.setText(String.format(getString(R.string.video_starting_in_text),timeRemaining));
            }

            @Override
            public void onFinish() {

                // Dismissing does not trigger onCancel, so a finished countdown reports only
                // onShowAd.
                getDialog().dismiss();

                if(listener!=null){

                    Log.d(TAG,"onFinish: Calling onShowAd().");
                    listener.onShowAd();

                }

            }
        }.start();

    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {

        super.onCancel(dialog);

        if(listener!=null){

            Log.d(TAG,"onCancel: Calling onCancelAd().");
            listener.onCancelAd();

        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        Log.d(TAG,"onDestroy: Cancelling the timer.");
        // Cancelling here stops onFinish from firing after the fragment is destroyed and calling
        // getDialog on it.
        countDownTimer.cancel();
        countDownTimer=null;

    }

    public interface AdDialogInteractionListener{

        void onShowAd();

        void onCancelAd();

    }
}
