/*
 * Turns the server's JSON replies into entity objects. Each single-object parser walks "response",
 * then one named child object, and copies fields with optString defaults of "" and ids through
 * parserInt. A null input gives null, but an input whose nested object is missing gives a
 * default-constructed entity, so callers can tell "no reply" from "empty reply". The list parsers
 * skip entries that lack their wrapper object. ParserEvents also writes the agenda image address
 * into the ResourcesFord singleton before it reads the events.
 */
package com.dalvinor.fordentities;

import android.content.Context;

import com.e180.fordmobile.utils.ResourcesFord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {
    public static General ParserGeneral(JSONObject data) {
        General response = null;
        if (data == null)
            return response;
        // From here on the result is non-null; a missing "response" or "Setting" returns this
        // unfilled General rather than null.
        response = new General();
        JSONObject data1 = data.optJSONObject("response");
        if (data1 == null)
            return response;
        data1 = data1.optJSONObject("Setting");
        if (data1 == null)
            return response;

        // parserInt yields -1 when "id" is absent or not numeric, so -1 reads as "no id".
        response.setId(parserInt(data1, "id"));
        response.setVideoSplash(data1.optString("vintro", ""));
        response.setVideoStreaming(data1.optString("streamingbb", ""));

        return response;
    }

    public static Home ParserHome(JSONObject data) {
        Home response = null;
        if (data == null)
            return response;
        response = new Home();
        JSONObject data1 = data.optJSONObject("response");
        if (data1 == null)
            return response;
        data1 = data1.optJSONObject("Home");
        if (data1 == null)
            return response;

        response.setId(parserInt(data1, "id"));
        response.setPicture(data1.optString("foto7", ""));
        response.setTitle(data1.optString("titulo", ""));
        response.setDesc(data1.optString("desc", ""));

        return response;
    }

    public static EventMain ParserEventMain(JSONObject data) {
        EventMain response = null;
        if (data == null)
            return response;
        response = new EventMain();
        JSONObject data1 = data.optJSONObject("response");
        if (data1 == null)
            return response;
        data1 = data1.optJSONObject("Principal");
        if (data1 == null)
            return response;

        response.setId(parserInt(data1, "id"));
        response.setPicture(data1.optString("foto7", ""));
        response.setDate(data1.optString("fecha", ""));
        response.setTitle(data1.optString("titulo", ""));
        response.setDesc(data1.optString("desc", ""));
        response.setSpecial_text(data1.optString("click_to_call", ""));
        // The one-argument optString also falls back to an empty string, so these two fields
        // behave like the rest.
        response.setAction(data1.optString("action"));
        response.setAction_url(data1.optString("action_url"));

        return response;
    }

    public static Event ParserEventDetail(JSONObject data) {
        Event response = null;
        if (data == null)
            return response;
        response = new Event();
        JSONObject data1 = data.optJSONObject("response");
        if (data1 == null)
            return response;
        data1 = data1.optJSONObject("Evento");
        if (data1 == null)
            return response;

        response.setId(parserInt(data1, "id"));
        response.setFrom(data1.optString("desde", ""));
        response.setTo(data1.optString("hasta", ""));
        response.setPlace(data1.optString("lugar", ""));
        response.setTitle(data1.optString("titulo", ""));
        response.setDesc(data1.optString("desc", ""));

        return response;
    }

    /**
     * The Context is used only to reach the ResourcesFord singleton; null comes back if any of
     * response, fotos or Ev_foto is missing, and in that case "eventos" is never read.
     */
    public static List<Event> ParserEvents(JSONObject data, Context context) {
        List<Event> response = null;
        if (data == null)
            return response;
        JSONObject data1 = data.optJSONObject("response");
        if (data1 == null)
            return response;
        JSONObject data2 = data1.optJSONObject("fotos");
        if (data2 == null)
            return response;
        JSONObject data3 = data2.optJSONObject("Ev_foto");
        if (data3 == null)
            return response;

        // This side effect runs before the events array is checked, so the URL is stored even when
        // null is returned. A "foto7" of "a.jpg" gives the upload prefix followed by "a.jpg"; a
        // missing "foto7" leaves just the prefix.
        ResourcesFord.getInstance(context).setAgendaImageUrl("http://backends.example/ford/files/uploads/" + data3.optString("foto7"));

        // "eventos" sits beside "fotos" under "response", not inside it.
        JSONArray eventArray = data1.optJSONArray("eventos");
        if (eventArray == null)
            return response;

        // The list is created only once the array exists. Entries without an "Evento" object are
        // skipped, so the list can be shorter than the array or empty.
        response = new ArrayList<Event>();
        for (int indexData = 0 ; indexData < eventArray.length(); indexData++) {
            JSONObject entry = eventArray.optJSONObject(indexData);
            if (entry == null)
                continue;
            JSONObject eventObject = entry.optJSONObject("Evento");
            if (eventObject == null)
                continue;

            Event event = new Event();
            event.setId(parserInt(eventObject, "id"));
            event.setFrom(eventObject.optString("desde", ""));
            event.setTo(eventObject.optString("hasta", ""));
            event.setPlace(eventObject.optString("lugar", ""));
            event.setTitle(eventObject.optString("titulo", ""));
            event.setDesc(eventObject.optString("desc", ""));
            response.add(event);
        }

        return response;
    }

    public static List<News> ParserNews(JSONObject data) {
        List<News> response = null;
        if (data == null)
            return response;

        // Here "response" is itself the array, unlike the object-shaped replies above.
        JSONArray newsArray = data.optJSONArray("response");
        if (newsArray == null)
            return response;

        response = new ArrayList<News>();
        for (int indexData = 0 ; indexData < newsArray.length(); indexData++) {
            JSONObject entry = newsArray.optJSONObject(indexData);
            if (entry == null)
                continue;
            JSONObject newsObject = entry.optJSONObject("Novedad");
            if (newsObject == null)
                continue;

            News news = new News();
            news.setId(parserInt(newsObject, "id"));
            news.setDescShort(newsObject.optString("desc_corta", ""));
            news.setVideo(newsObject.optString("video", ""));
            news.setPicture(newsObject.optString("foto7", ""));
            news.setTitle(newsObject.optString("titulo", ""));
            news.setDesc(newsObject.optString("desc", ""));
            news.setDate(newsObject.optString("fecha", ""));
            response.add(news);
        }

        return response;
    }

    /**
     * Shared id reader: it returns -1 for a null object, and optInt returns -1 for a missing or
     * non-numeric key.
     */
    private static int parserInt(JSONObject data, String campo) {
        if (data == null)
            return -1;
        return data.optInt(campo, -1);
    }

    /**
     * Always returns a non-null list, which is empty when "response" is not an array. Each entry
     * is expected to carry an "Aplicacion" object, whose fields fill one App.
     */
    public static ArrayList<App> parserApps(JSONObject object) {
        ArrayList<App> vectorApps = new ArrayList<>();

        JSONObject objectArray;
        JSONObject appObject;
        JSONArray appArray;
        App app;
        Image image;

        appArray = object.optJSONArray("response");
        if (appArray != null) {
            for (int indexApp = 0; indexApp < appArray.length(); indexApp++) {
                app = new App();
                objectArray = appArray.optJSONObject(indexApp);
                appObject = objectArray.optJSONObject("Aplicacion");
                app.setId(appObject.optInt("id", -1));
                app.setName(appObject.optString("nombre", ""));
                app.setDescShort(appObject.optString("desc_corta", ""));
                app.setIcon(appObject.optString("icono", ""));
                app.setCaracter(appObject.optString("caract", ""));
                // A missing "android" flag defaults to 0, while "position" and
                // "show_android_store" default to -1.
                app.setAndroid(appObject.optInt("android", 0));
                app.setLink(appObject.optString("link_android", ""));
                app.setIntro(appObject.optString("intro", ""));
                app.setDate(appObject.optString("fecha", ""));
                // CustomComparator sorts by this value; -1 from a missing position sorts before
                // every non-negative position.
                app.setPosition(appObject.optInt("position", -1));
                app.setShowAndroidStore(appObject.optInt("show_android_store", -1));

                // The screenshots are a sibling of "Aplicacion" in the same entry, not a field
                // inside it.
                JSONArray imageArray = objectArray.optJSONArray("android_imagen");
                ArrayList<Image> imageVector = new ArrayList<>();
                if (imageArray != null) {
                    for (int i = 0; i < imageArray.length(); i++) {
                        // parserImage returns null for a non-object slot, and such slots are
                        // dropped.
                        image = parserImage(imageArray.optJSONObject(i));
                        if (image != null) {
                            imageVector.add(image);
                        }
                    }
                }
                // Every app gets a list, which is empty when there are no images.
                app.setImages(imageVector);
                vectorApps.add(app);
            }
        }
        return vectorApps;
    }

    /**
     * Returns null only for a null object; missing ids default to -1 and a missing image name to
     * "".
     */
    public static Image parserImage(JSONObject object) {
        Image image = null;
        if (object == null) return image;
        image = new Image();
        image.setId(object.optInt("id", -1));
        image.setIdApp(object.optInt("aplicacion_id", -1));
        image.setImage(object.optString("imagen", ""));
        return image;
    }
}
