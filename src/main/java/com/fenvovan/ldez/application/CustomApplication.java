/*
 * Initialises app-wide services at process start and keeps the signed-in user. onCreate sets up
 * HTTP, the video player back end and the user database. It then restores the most recently
 * updated stored user and opens a database named after that user. getAuth turns that user's
 * session key into an HTTP Basic credential.
 */
package com.fenvovan.ldez.application;

import android.app.Application;
import android.util.Base64;

import cn.jzvd.JZVideoPlayer;

import com.fenvovan.ldez.custom.JZExoPlayer;
import com.fenvovan.ldez.model.User;
import com.fenvovan.ldez.utils.Config;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.KJHttp;

public class CustomApplication extends Application {
    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        KJHttp.kjHttp = new KJHttp();
        JZVideoPlayer.setMediaInterface(new JZExoPlayer());
        // The user database must exist before the query below reads from it.
        Config.userDB = KJDB.create(this, Config.USERDBNAME);

        // Restore the most recently updated user and open that user's database
        List<User> users = Config.userDB.findAll(User.class, "update_date desc");
        // When no user is stored, both user and Config.db are left unset here.
        if (!users.isEmpty()) {
            setUser(users.get(0));
            Config.db = KJDB.create(this, MessageFormat.format(Config.DBNAME, getCurrentUser().getUsername()));
        }
    }

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns an empty string when no user is set or when UTF-8 encoding fails.
     */
    public String getAuth(){
        if (user == null) return "";
        try {
            // NO_WRAP keeps the encoded value on one line, as a header value needs. The name part
            // of the credential is the literal text session_key.
            return "Basic " + Base64.encodeToString(("session_key:" + user.getSession_key()).getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
