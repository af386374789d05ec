package com.garvalin.edusensenote.profile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.database.Database;
import com.garvalin.edusensenote.home.models.ProfileSwitcher;
import com.garvalin.edusensenote.interfacePref.ClickListener;
import com.garvalin.edusensenote.utils.MainFileUtils;
import com.garvalin.edusensenote.widgets.CircleImageView;
import com.garvalin.edusensenote.widgets.swipeview.FancyCoverFlow;
import com.garvalin.edusensenote.widgets.swipeview.FancyCoverFlowAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Cover-flow adapter for switching profiles. Each item shows the profile picture, a camera button
 * and an unread-note badge.
 */
public class ProfileSwitcherAdapter extends FancyCoverFlowAdapter {
    private ArrayList<ProfileSwitcher> profile;
    private Context context;

    private ClickListener finalListener;

    public ProfileSwitcherAdapter(ArrayList<ProfileSwitcher> profile, Context context, ClickListener clickListener) {
        this.profile = profile;
        this.context = context;
        finalListener = clickListener;

    }

    @Override
    public View getCoverFlowItem(final int i, View reusableView, ViewGroup parent) {

        //Profile Switcher Logic
        final ProfileSwitcher profileData = profile.get(i);
        View customViewGroup;

        // Layout params are set only when a view is first inflated. Reused views keep the size
        // they were given then.
        if (reusableView != null) {
            customViewGroup = reusableView;
        } else {
            customViewGroup = LayoutInflater.from(parent.getContext()).inflate(R.layout.badge_circleimageview_layout, null);

            // Density is matched by exact float equality. Only 1.0 gives a 200 px square and only
            // 1.5 gives 300 px. Every other density, for example 2.625, gives 400x400 px.
            float density = context.getResources().getDisplayMetrics().density;

            float mdpi = 1;
            float hdpi = 1.5f;
            float xhdpi = 2;
            float nxhdpi = 2.625f;
            float xxhdpi = 3;
            float xxxhdpi = 4;

            if (density == mdpi) {
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(200, 200));
            } else if (density == hdpi) {
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(300, 300));
            } else if (density == xhdpi) {
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 400));
            } else if (density == nxhdpi) {
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 400));
            } else if (density == xxhdpi) {
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 400));
            } else if (density == xxxhdpi) {
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 400));
            } else {
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(400, 400));
            }
        }

        CircleImageView circleImageView = (CircleImageView) customViewGroup.findViewById(R.id.profile_img);
        TextView badge_count = (TextView) customViewGroup.findViewById(R.id.badge_count);
        ImageView camera_btn = (ImageView) customViewGroup.findViewById(R.id.camera_option);

        // A profile with id 42 looks for Profile_42.jpg in the profile folder. A local file takes
        // priority over the remote picture.
        String filetoshow = "Profile_" + profileData.getId() + ".jpg";
        File destination_file = new File(MainFileUtils.getProfilePath(), filetoshow);
        if (destination_file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(destination_file.getAbsolutePath());
            circleImageView.setImageBitmap(bitmap);
        } else {
            // The placeholder shows while the remote picture loads.
            Picasso.with(context).load(profileData.getPicture()).placeholder(R.drawable.profile_png).into(circleImageView);
        }

        camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (finalListener != null) {
                    // The profile id is parsed as an int, so a non-numeric id throws
                    // NumberFormatException when the camera button is tapped.
                    finalListener.onItemClicked(Integer.parseInt(profileData.getId()));
                }
            }
        });

        ProfileSwitcher mProfile = profile.get(i);

        // The database is queried for the "note" count on every bind, on the calling thread. A
        // count of zero hides the badge.
        int count = Database.getNoteCount(mProfile.getUserType(), mProfile.getId(), "note", null, mProfile.getSchoolId());

        if (count == 0) {
            badge_count.setVisibility(View.GONE);
        } else {
            badge_count.setVisibility(View.VISIBLE);
            badge_count.setText(String.valueOf(count));
        }

        return customViewGroup;
    }

    @Override
    public int getCount() {
        return profile.size();
    }

    @Override
    public Object getItem(int i) {
        return profile.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are plain positions, so they are not stable if the list order changes.
        return i;
    }
}
