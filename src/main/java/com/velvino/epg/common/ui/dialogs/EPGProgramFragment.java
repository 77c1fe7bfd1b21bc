/*
 * Shows one program in a dialog: its image, title, channel, channel number and airtime, plus
 * buttons to like, favourite, set a reminder or open a details screen. onActivityCreated reads the
 * "channel" and "program" parcelables from the arguments, so the caller must set both before
 * showing the dialog. It then requests the current like, favourite and reminder status, and that
 * response sets mProgramStatus and the button states. Likes, favourites and reminders are posted
 * through BaseConnectionManager to URLs looked up by key in the ConfigManager account menu. A
 * button's activated state records what has already been sent: likes and reminders are one-way,
 * while favourites toggle.
 */
package com.velvino.epg.common.ui.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.velvino.epg.R;
import com.velvino.epg.common.BaseConnectionManager;
import com.velvino.epg.common.ConfigManager;
import com.velvino.epg.common.dto.EPG;
import com.velvino.epg.common.dto.Favourites;
import com.velvino.epg.common.dto.Likes;
import com.velvino.epg.common.dto.MenuItem;
import com.velvino.epg.common.dto.PostResponse;
import com.velvino.epg.common.dto.ProgramStatus;
import com.velvino.epg.common.dto.Reminder;
import com.velvino.epg.common.dto.Reminders;
import com.velvino.epg.common.utils.Constants;
import com.velvino.epg.common.utils.Log;
import com.velvino.epg.common.utils.Network;
import com.velvino.epg.common.utils.PreferenceHelper;
import com.velvino.epg.common.utils.TimeUtils;
import com.velvino.epg.common.utils.Utility;
import com.velvino.epg.common.utils.VolleyHelper;
import com.velvino.epg.movies.ui.MoviesDetailActivity;
import com.velvino.epg.shows.ui.ShowsDetailActivity;

import java.util.ArrayList;

public class EPGProgramFragment extends BaseDialogFragment implements View.OnClickListener {

    private Button mLikesBtn;
    private Button mFavBtn;
    private Button mRemindBtn;
    private Button mDetailBtn;
    private EPG.Program mProgram;
    /**
     * Local favourite flag. It is flipped on each tap and overwritten by the fetched status.
     */
    private boolean mIsFavoriteProgram;
    /**
     * Non-null from the start, so postLikes can update the count before the status request
     * answers. It is replaced by the fetched status in getLikesAndFavorite.
     */
    private ProgramStatus mProgramStatus=new ProgramStatus();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epgprogram, container, false);

        mLikesBtn = (Button) view.findViewById(R.id.likes_btn);
        mLikesBtn.setOnClickListener(this);

        mFavBtn = (Button) view.findViewById(R.id.favorite_btn);
        mFavBtn.setOnClickListener(this);

        mRemindBtn = (Button) view.findViewById(R.id.remind_btn);
        mRemindBtn.setOnClickListener(this);

        mDetailBtn = (Button) view.findViewById(R.id.show_detail_btn);
        mDetailBtn.setOnClickListener(this);

        // Shows zero likes until the fetched count arrives.
        setLikeCount(0);

        return view;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        // Both values are read without null checks, so callers must put them in the arguments
        // under exactly these keys.
        EPG.Channel channel = bundle.getParcelable("channel");
        mProgram = bundle.getParcelable("program");

        // Without a details URL there is nothing to open, so the button is hidden. Otherwise its
        // label follows the program type.
        if (TextUtils.isEmpty(mProgram.url)) {
            mDetailBtn.setVisibility(View.GONE);
        }
        else{
            if(ProgramType.SHOW.equalsIgnoreCase(mProgram.type))
                mDetailBtn.setText(getString(R.string.show_details));
            else mDetailBtn.setText(getString(R.string.movie_details));
        }

        // The request runs asynchronously through Volley, so its response may update the buttons
        // after this method has returned.
        getLikesAndFavorite();

        NetworkImageView programImage = (NetworkImageView) getView().findViewById(R.id.program_image);
        programImage.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
        programImage.setImageUrl(mProgram.logo, VolleyHelper.getInstance(getActivity()).getImageLoader());

        NetworkImageView channelImage = (NetworkImageView) getView().findViewById(R.id.channel_image);
        channelImage.setDefaultImageResId(R.drawable.img_place_holder_shows_item);
        channelImage.setImageUrl(channel.logo, VolleyHelper.getInstance(getActivity()).getImageLoader());

        TextView title = (TextView) getView().findViewById(R.id.title);
        title.setText(mProgram.title);

        TextView channelNo = (TextView) getView().findViewById(R.id.channel_no);

        //Set Channel No from Primary Operator
        if (PreferenceHelper.getInstance(getActivity()).getPrimaryOperatorId() != -1 && channel.operators != null) {

            // Reached only when a primary operator id other than -1 is stored and the channel
            // lists operators. If several entries share that id, the last one's channel number
            // wins; if none match, the field is left as it was.
            int operatorID = PreferenceHelper.getInstance(getActivity()).getPrimaryOperatorId();

            for (EPG.Operators operatorItem : channel.operators) {
                if (operatorItem.id == operatorID) {
                    channelNo.setText(" | Ch No " + operatorItem.channel_no);
                }
            }
        }

        TextView channelName = (TextView) getView().findViewById(R.id.channel);
        channelName.setText(mProgram.channel);

        TextView date = (TextView) getView().findViewById(R.id.airtime);

        // The airtime field is filled only when the program has a date.
        if (mProgram.date != null) {
            date.setText(mProgram.date);
        }
    }

    /**
     * Types are compared case-insensitively against this value. Any other type, including null, is
     * treated as a movie.
     */
    private interface ProgramType {
        String SHOW = "show";
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.favorite_btn:
                postFavorite();
                break;
            case R.id.remind_btn:
                // An activated button means a reminder is already set, so taps are ignored.
                if (!mRemindBtn.isActivated()) {
                    if (ProgramType.SHOW.equalsIgnoreCase(mProgram.type)) {
                        // For series shows, the two dialog listeners add a reminder with series
                        // flag 1 and 0. Non-series shows only offer an episode reminder (flag 0)
                        // or closing the dialog.
                        if (mProgram.series == 1) {
                            Utility.setReminderDialog(getActivity(), getResources().getString(R.string.series_episode_prompt),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            addReminder(1);
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            addReminder(0);
                                        }
                                    });

                        } else {
                            Utility.setReminderOnlyForEpisodeDialog(getActivity(), getResources().getString(R.string.episode_only_prompt), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    addReminder(0);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                        }
                    } else {
                        // Programs that are not shows get an episode reminder without any prompt.
                        addReminder(0);
                    }
                }
                break;
            case R.id.likes_btn:
                postLikes();
                break;
            case R.id.show_detail_btn:
                // The dialog closes first. The details screen is started through the hosting
                // activity, so the MENU_PICK_REQUEST result goes back to that activity.
                dismissAllowingStateLoss();
                Bundle bundle = new Bundle();
                Intent intent;
                bundle.putString("url", mProgram.url);
                if (ProgramType.SHOW.equalsIgnoreCase(mProgram.type)) {
                    intent = new Intent(getActivity(), ShowsDetailActivity.class);
                } else {
                    intent = new Intent(getActivity(), MoviesDetailActivity.class);
                }
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, Constants.RequestCode.MENU_PICK_REQUEST);
                break;

        }

    }

    /**
     * Sends a one-item reminder list as JSON to the "reminders" URL. Only on success, and only
     * while the fragment is still attached, is the status set to 1 and the remind button
     * activated. Errors are ignored, which leaves the button tappable.
     */
    private void addReminder(int series) {
        Reminders reminders = new Reminders();
        Reminder reminder = new Reminder();

        reminder.id = mProgram.id;
        reminder.title = mProgram.title;
        reminder.channel = mProgram.channel;
        reminder.airtime = mProgram.airtime;
        reminder.series = series;
        reminder.url = mProgram.url;
        reminder.type = mProgram.type;
        reminder.killtime = mProgram.killtime;

        reminders.reminders = new ArrayList<Reminder>();
        reminders.reminders.add(reminder);
        MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("reminders");
        BaseConnectionManager.addReminder(getActivity(), menuItem.url, new Response.Listener<PostResponse>() {
            @Override
            public void onResponse(PostResponse response) {
                // The response may arrive after the dialog is gone; a null activity means there
                // are no views left to update.
                if (getActivity() != null) {
                    mProgramStatus.setStatus(1);
                    mRemindBtn.setActivated(true);
                    mRemindBtn.setText(getResources().getString(R.string.reminder));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, new Gson().toJson(reminders));
    }

    /**
     * When offline, it shows an alert and sends nothing. Otherwise it fetches the status by
     * program id. On response it replaces mProgramStatus and activates whichever of the like,
     * favourite and remind buttons apply. Buttons are only ever activated here, never deactivated.
     */
    private void getLikesAndFavorite() {

        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());

        } else {
            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("program_like_fav");
            BaseConnectionManager.getLikesAndFavorites(getActivity(), menuItem.url, new Response.Listener<ProgramStatus>() {
                @Override
                public void onResponse(ProgramStatus status) {

                    // Guards against touching views after the fragment has been detached.
                    if(getActivity()!=null && mProgramStatus != null) {
                        mProgramStatus = status;
                        Log.d("Debug","getLikesAndFavorite"+status);
                        mIsFavoriteProgram=status.isFavourite();

                        if (status.isFavourite()) {
                            mFavBtn.setActivated(true);
                        }

                        setLikeCount(status.getLikeCount());

                        if (status.isLiked()) {
                            mLikesBtn.setActivated(true);
                        }

                        //Should be matching airtime & episode reminder flag
                        if (status.isSeriesReminder() || (mProgram.airtime.equals(status.getAirtime()) && status.hasReminder())) {
                            mRemindBtn.setActivated(true);
                            mRemindBtn.setText(getResources().getString(R.string.reminder));
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }, mProgram.id);
        }
    }

    /**
     * Likes are one-way: once the button is active, further taps do nothing. The count is raised
     * locally by one from the last known status without waiting for the server, so a fetched count
     * of 12 shows 13. When offline, a tap only shows the alert.
     */
    private void postLikes() {

        if (!mLikesBtn.isActivated()) {
            Likes likes = new Likes.Builder(mProgram.id, TimeUtils.getDateISO8601()).Build();

            if (!Network.isAvailable(getActivity())) {
                Utility.showNoNetworkAlert(getActivity());

            } else {
                MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("program_like");
                BaseConnectionManager.postLikes(getActivity(), menuItem.url, likes);
                if (mProgramStatus != null) {
                    mLikesBtn.setActivated(true);
                    try {
                        setLikeCount(mProgramStatus.getLikeCount() + 1);
                    } catch (Exception e) {
                        Log.d("Debug", "like Exception - " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Flips the local flag and sends 1 for favourite or 0 for not. The button takes the new state
     * as soon as the post is issued. For example, tapping a program fetched as a favourite sends 0
     * and deactivates the button.
     */
    private void postFavorite() {
        mIsFavoriteProgram = !mIsFavoriteProgram;

        Favourites favourites = new Favourites.Builder(mProgram.id, TimeUtils.getDateISO8601(), (!mIsFavoriteProgram) ? 0 : 1).Build();

        if (!Network.isAvailable(getActivity())) {
            Utility.showNoNetworkAlert(getActivity());

        } else {
            MenuItem menuItem = ConfigManager.getInstance().getConfiguration().getAccountItem("programs_fav");
            BaseConnectionManager.postFavorite(getActivity(), menuItem.url, favourites);
            mFavBtn.setActivated(mIsFavoriteProgram);
        }
    }

    /**
     * The likes string resource must hold one integer placeholder, which String.format fills with
     * the count.
     */
    private void setLikeCount(int likes) {
        mLikesBtn.setText(String.format(getResources().getString(R.string.likes), likes));
    }
}
