/*
 * Process-wide holder of shared app state: the parsed settings, the home and agenda image URLs and
 * bitmaps, navigation flags, and one web-service connection object. getInstance builds it on the
 * first call and returns that same instance afterwards, so the Context passed on the first call is
 * the one kept and later contexts are ignored. Screens share values by setting them here and
 * reading them elsewhere; JsonParser.ParserEvents, for example, stores the agenda image URL.
 */
package com.e180.fordmobile.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalvinor.fordentities.General;
import com.dalvinor.net.ConnectionsWSFord;

public class ResourcesFord {
    /**
     * The context from the first getInstance call, held for the life of the singleton.
     */
    private final Context context;
    private final ConnectionsWSFord connWsFord;

    private static ResourcesFord INSTANCE = null;

    private General generalResponse;
    private boolean goToAgenda = false;

    /**
     * Starts as an empty string, so the getter returns non-null text until it is set.
     */
    private String homeImageUrl = new String();
    private Bitmap homeImage = null;

    private String agendaImageUrl = new String();
    private Bitmap agendaImage = null;

    /**
     * Stays null until a screen sets it.
     */
    private String fragmentToOpen =null;

    /**
     * A boxed Boolean, so the getter returns null if null is passed to the setter.
     */
    private Boolean comeFromEvent =false;


    private boolean errorInternet = false;
    private String homeTitle = "";

    private ResourcesFord(Context context) {
        this.context = context;
        // Built once with the same context and handed out to every caller through getConnWsFord.
        this.connWsFord = new ConnectionsWSFord(context);
    }

    public static ResourcesFord getInstance(Context context) {
        // The unlocked check skips locking once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each building an instance.
        if (INSTANCE == null) {
            synchronized (ResourcesFord .class) {
                if (INSTANCE == null) {
                    INSTANCE = new ResourcesFord(context);
                }
            }
        }
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public ConnectionsWSFord getConnWsFord() {
        return connWsFord;
    }

    public General getGeneralResponse() {
        return generalResponse;
    }

    public void setGeneralResponse(General generalResponse) {
        this.generalResponse = generalResponse;
    }

    public boolean isGoToAgenda() {
        return goToAgenda;
    }

    public void setGoToAgenda(boolean goToAgenda) {
        this.goToAgenda = goToAgenda;
    }

    public String getHomeImageUrl() {
        return homeImageUrl;
    }

    public void setHomeImageUrl(String homeImageUrl) {
        this.homeImageUrl = homeImageUrl;
    }

    public Bitmap getHomeImage() {
        return homeImage;
    }

    public void setHomeImage(Bitmap homeImage) {
        this.homeImage = homeImage;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    public String getAgendaImageUrl() {
        return agendaImageUrl;
    }

    public void setAgendaImageUrl(String agendaImageUrl) {
        this.agendaImageUrl = agendaImageUrl;
    }

    public Bitmap getAgendaImage() {
        return agendaImage;
    }

    public void setAgendaImage(Bitmap agendaImage) {
        this.agendaImage = agendaImage;
    }

    public boolean isErrorInternet() {
        return errorInternet;
    }

    public void setErrorInternet(boolean errorInternet) {
        this.errorInternet = errorInternet;
    }

    public String getFragmentToOpen() {
        return fragmentToOpen;
    }

    public void setFragmentToOpen(String fragmentToOpen) {
        this.fragmentToOpen = fragmentToOpen;
    }

    public Boolean getComeFromEvent() {
        return comeFromEvent;
    }

    public void setComeFromEvent(Boolean comeFromEvent) {
        this.comeFromEvent = comeFromEvent;
    }
}
