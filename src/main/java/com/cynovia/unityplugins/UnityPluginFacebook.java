/*
 * Bridges Unity script calls to the Facebook SDK for login and for posting a link. Loading the
 * class registers it with Common through addActivityHandler. login and postStatusUpdate post their
 * work to Common's handler rather than running it on the calling thread. login reports its outcome
 * back to Unity as a string message, while posting reports nothing back. postStatusUpdate needs a
 * session that is already open, so login has to succeed first.
 */
package com.cynovia.unityplugins;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.cynovia.common.Common;
import com.cynovia.common.Log;
import com.unity3d.player.UnityPlayer;

public class UnityPluginFacebook
{
    static {
        // Runs once, when the class is first loaded.
        Log.Print("Created Facebook plugin.");

        Common.addActivityHandler(UnityPluginFacebook.class);
    }

    /**
     * Empty, but calling it forces the class to load, which runs the static registration above.
     */
    public static void create(){
    }

    //facebook login
    public static void login(){
        Common.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Passing true lets the SDK show its login UI when no cached session can be
                // reused.
                Session.openActiveSession(UnityPlayer.currentActivity, true, new Session.StatusCallback() {
                    // callback when session changes state
                    @Override
                    public void call(Session session, SessionState state, Exception exception) {
                        // The status callback can fire on each session state change, so Unity may
                        // receive several messages: "1" while the session is open and "0" for any
                        // other state, including closed or failed.
                        if (session.isOpened()) {
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnFacebookLogin", "1");
                        }else{
                            UnityPlayer.UnitySendMessage("Plugin Callback Object", "OnFacebookLogin", "0");
                        }
                    }
                });
            }
        });
    }

    //facebook share
    public static void postStatusUpdate(final String name, final String picture, final String link, final String caption, final String description){
        Common.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Session session = Session.getActiveSession();
                // With no open session nothing happens, and Unity receives no callback.
                if (session != null && session.isOpened()) {
                    // Prefers the native share dialog when the installed app supports it;
                    // otherwise the same five values go into the web feed dialog.
                    if (FacebookDialog.canPresentShareDialog(UnityPlayer.currentActivity,
                            FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
                        // Publish the post using the Share Dialog
                        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(UnityPlayer.currentActivity)
                                .setName(name)
                                .setPicture(picture)
                                .setLink(link)
                                .setCaption(caption)
                                .setDescription(description)
                                .build();
                        shareDialog.present();
                    } else {
                        // Fallback: publish the post using the Feed Dialog
                        Bundle params = new Bundle();
                        params.putString("name", name);
                        params.putString("caption", caption);
                        params.putString("description", description);
                        params.putString("link", link);
                        params.putString("picture", picture);

                        // Uses the same active session that was checked as open above.
                        WebDialog feedDialog = (
                                new WebDialog.FeedDialogBuilder(UnityPlayer.currentActivity,
                                        Session.getActiveSession(), params))
                                .build();

                        feedDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();

                            }
                        });

                        // Completion and errors are both ignored, so the caller cannot learn
                        // whether the post went out.
                        feedDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {

                            @Override
                            public void onComplete(Bundle values,
                                                   FacebookException error) {

                            }
                        });

                        feedDialog.show();
                    }
                }
            }
        });
    }

    // Forwards activity results to the active Facebook session
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        Session session = Session.getActiveSession();
        // Skipped when no session has been created yet.
        if (session != null) {
            session.onActivityResult(UnityPlayer.currentActivity, requestCode, resultCode, data);
        }

    }



}
