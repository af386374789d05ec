/*
 * Builds the list of profiles a user can switch to, each a ProfileSwitcher carrying a
 * FloatingActionButton labelled with a name and school prefix and showing a round avatar.
 * getProfile uses the numeric Edusense.Role to choose whether child entries, the user's own
 * per-school entries, or both are added, and in which order, reading everything from the shared
 * Edusense state. The result lives in one static list that each getProfile call clears and
 * refills, and getProfileList hands back that same list without rebuilding it. Outside a
 * ProfileActivity caller, entries matching Edusense.id or, for an Employee default user,
 * Edusense.empSchoolId are left out.
 */
package com.garvalin.edusensenote.home;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.github.clans.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.garvalin.edusensenote.Edusense;
import com.garvalin.edusensenote.R;
import com.garvalin.edusensenote.data.Constant;
import com.garvalin.edusensenote.home.models.ProfileSwitcher;
import com.garvalin.edusensenote.mumbaimodel.ChildM;
import com.garvalin.edusensenote.mumbaimodel.SchoolM;
import com.garvalin.edusensenote.profile.activity.ProfileActivity;
import com.garvalin.edusensenote.utils.MainFileUtils;

import java.io.File;
import java.util.ArrayList;

import garvalin.com.materialedusense.widget.CircleTransform;

public class FloatingProfile {

    private static final String TAG = FloatingProfile.class.getSimpleName();
    private static FloatingActionButton floating;
    private static ProfileSwitcher profileSwitcher;
    private static ArrayList<ProfileSwitcher> profile_list = new ArrayList<>();

    public static Context getContext() {
        return Edusense.getInstance();
    }


    /**
     * Roles 1 to 7 are handled, and any other role value leaves the list empty. Roles 3 and 5 list
     * children before the user's school entries, while 6 and 7 list the user first. Role 4 tags
     * the user entries "Anonymous" instead of "Employee". Any exception from the builders is
     * rethrown as a plain Exception with the message "Profile not found".
     */
    public static ArrayList<ProfileSwitcher> getProfile(Activity act) throws Exception {

        // The list is static and shared, so it must be emptied first or entries from earlier calls
        // would pile up. Callers still holding the list from a previous call see it change as
        // well.
        profile_list.clear();

        try {
            switch (Edusense.Role) {

                case 1:
                    addChild(act);
                    break;
                case 2:
                    addUser("Employee", act);
                    break;
                case 3:

                    addChild(act);
                    addUser("Employee",act);

                    break;
                case 4:
                    addUser("Anonymous",act);
                    break;
                case 5:
                    addChild(act);
                    addUser("Employee",act);

                    break;

                case 6:
                    addUser("Employee",act);
                    addChild(act);
                    break;

                case 7:
                    addUser("Employee",act);
                    addChild(act);
                    break;


            }
        } catch (Exception e) {
            throw new Exception("Profile not found");
        }
        return profile_list;
    }


    private static void addChild(Activity act) {
        // With no children nothing is added, and the icon size is looked up once and used for
        // every avatar.
        if (Edusense.profileM.getChildData().size() != 0) {
            int size = Constant.getProfileIconSize(getContext());
            for (int i = 0; i < Edusense.profileM.getChildData().size(); i++) {
                ChildM child = Edusense.profileM.getChildData().get(i);
                // A child is added unless its id matches Edusense.id, but a ProfileActivity caller
                // gets every child. When Edusense.id is null the first test fails, so outside
                // ProfileActivity no child is added at all.
                if ((Edusense.id != null && !Edusense.id.equals(child.getId())) || (act instanceof ProfileActivity)) {
                    floating = new FloatingActionButton(getContext());
                    floating.setLabelText(child.getChildFirstName() + " ( " + child.getSchoolPrefix() + " )");
                    floating.setColorNormal(ContextCompat.getColor(getContext(), R.color.colorPrimary));

                    // A cached avatar named from the child id is preferred; for example, id 42
                    // gives Profile_42.jpg in the profile folder. Only when that file is absent is
                    // the picture value from the child record loaded instead, and both are cropped
                    // to a circle at the square icon size.
                    String filetoshow = "Profile_" + child.getId() + ".jpg";
                    File destination_file = new File(MainFileUtils.getProfilePath(), filetoshow);
                    if(destination_file.exists()) {
                        Picasso.with(getContext()).load("file://"+destination_file.getAbsolutePath())
                                .transform(new CircleTransform())
                                .resize(size,size)
                                .into(floating);
                    } else {
                        Picasso.with(getContext()).load(child.getPicture())
                                .transform(new CircleTransform())
                                .resize(size, size)
                                .into(floating);
                    }
                // The index i is the child's position in getChildData, not in the result list. The
                // button built above travels with this entry, since the static floating field is
                // overwritten on the next pass.
                profileSwitcher = new ProfileSwitcher(child.getId(), child.getChildFirstName(),
                    child.getPicture(), "Student", i, child.getschoolName(), child.getSchoolId());
                profileSwitcher.setFloatingActionButton(floating);
                profile_list.add(profileSwitcher);
                }


            }
        }
    }

    /**
     * Adds one entry per school of the logged-in user. With an Employee default user, the school
     * matching Edusense.empSchoolId is skipped unless the caller is a ProfileActivity; for any
     * other default user every school is added.
     */
    private static void addUser(String type, Activity act) {
        if (Edusense.profileM.getSchoolData().size() != 0) {
            for (int i = 0; i < Edusense.profileM.getSchoolData().size(); i++) {

                if (Edusense.defaultUser.equals("Employee")) {

                    if ((Edusense.empSchoolId != null && !Edusense.empSchoolId.equals(Edusense.profileM.getSchoolData().get(i).getSchoolId())) || (act instanceof ProfileActivity)) {

                        int size = Constant.getProfileIconSize(getContext());
                        floating = new FloatingActionButton(getContext());
                        floating.setLabelText(Edusense.profileM.getFirstName() + " ( " + Edusense.profileM.getSchoolData().get(i).getSchoolPrefix() + " )");
                        floating.setColorNormal(ContextCompat.getColor(getContext(), R.color.colorPrimary));

                        // The avatar file is named from the user id, so every school entry shows
                        // the same picture.
                        String filetoshow = "Profile_" + Edusense.profileM.getUserId() + ".jpg";
                        File destination_file = new File(MainFileUtils.getProfilePath(), filetoshow);
                        if(destination_file.exists()) {
                            Picasso.with(getContext()).load(destination_file)
                                    .transform(new CircleTransform())
                                    .resize(size, size)
                                    .into(floating);
                        } else {
                            Picasso.with(getContext()).load(Edusense.profileM.getPicture())
                                    .transform(new CircleTransform())
                                    .resize(size, size)
                                    .into(floating);
                        }

                        String userName;

                        // The employee name from the current school data is used when it is
                        // non-empty; an empty string falls back to the profile's full name.
                        if (Edusense.schoolData.getEmployeeInfo().getFullName().equals("")) {
                            userName = Edusense.profileM.getFullName();
                        } else {
                            userName = Edusense.schoolData.getEmployeeInfo().getFullName();
                        }

                        profileSwitcher = new ProfileSwitcher(Edusense.profileM.getUserId(), userName,
                                Edusense.profileM.getPicture(), type, i, Edusense.profileM.getSchoolData().get(i).getSchoolPrefix(),
                                Edusense.profileM.getSchoolData().get(i).getSchoolId());
                        profileSwitcher.setFloatingActionButton(floating);
                        profile_list.add(profileSwitcher);
                    }

                } else {

                    int size = Constant.getProfileIconSize(getContext());
                    floating = new FloatingActionButton(getContext());
                    floating.setLabelText(Edusense.profileM.getFirstName() + "  ( " + Edusense.profileM.getSchoolData().get(i).getSchoolPrefix() + " )");
                    floating.setColorNormal(ContextCompat.getColor(getContext(), R.color.colorPrimary));


                    String filetoshow = "Profile_" + Edusense.profileM.getUserId() + ".jpg";
                    File destination_file = new File(MainFileUtils.getProfilePath(), filetoshow);
                    if(destination_file.exists()) {
                        Picasso.with(getContext()).load(destination_file)
                                .transform(new CircleTransform())
                                .resize(size, size)
                                .into(floating);
                    } else {
                        Picasso.with(getContext()).load(Edusense.profileM.getPicture())
                                .transform(new CircleTransform())
                                .resize(size, size)
                                .into(floating);
                    }
                    // Outside the Employee case the profile's full name is always the display
                    // name.
                    profileSwitcher = new ProfileSwitcher(Edusense.profileM.getUserId(), Edusense.profileM.getFullName(),
                            Edusense.profileM.getPicture(), type, i, Edusense.profileM.getSchoolData().get(i).getSchoolPrefix(),
                            Edusense.profileM.getSchoolData().get(i).getSchoolId());
                    profileSwitcher.setFloatingActionButton(floating);
                    profile_list.add(profileSwitcher);
                }
            }
        }
    }

    /**
     * Returns the list from the latest getProfile call as it stands; before any call it is empty.
     */
    public static ArrayList<ProfileSwitcher> getProfileList() {
        return profile_list;
    }


}
