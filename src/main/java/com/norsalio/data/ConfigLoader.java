/*
 * Holds the app config and the search hint data, and fetches each from the API only when it has
 * not been set. loadConfig reports through a ConfigListener; a fetched config is stored under
 * "CONFIG_FROM_API" and ConfigLoadedEvent is posted. For hints, publishSearchDatabase calls
 * loadSearchHints, which fetches the data and builds a SearchDatabase through parseSearchHints.
 * Results go out as ConfigHintLoadedEvent: false with the database on success, true on error. The
 * setters let a caller provide values ahead of time, which skips the matching fetch.
 */
package com.norsalio.data;

import android.content.Context;

import com.norsalio.App;
import com.norsalio.events.ConfigHintLoadedEvent;
import com.norsalio.events.ConfigLoadedEvent;
import com.norsalio.models.Config;
import com.norsalio.models.Data;
import com.norsalio.models.Response;
import com.norsalio.models.searchModels.SearchDatabase;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class ConfigLoader{

    Context context;
    SearchDatabase searchDatabase;
    Data data;
    Config config;
    /**
     * Set to true only after a fetched database has been posted. With data and a database supplied
     * only through the setters, it stays false and loadSearchHints posts nothing.
     */
    boolean loaded = false;

    public ConfigLoader(Context context){
        this.context = context;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setSearchDatabase(SearchDatabase searchDatabase) {
        this.searchDatabase = searchDatabase;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * When a database is already held, it is posted right away; otherwise the fetch path in
     * loadSearchHints runs.
     */
    public void publishSearchDatabase(){
        if(searchDatabase == null){
            loadSearchHints();
        }else {
            ConfigHintLoadedEvent searchLoaded = new ConfigHintLoadedEvent(false, searchDatabase);
            App.getEventBus().post(searchLoaded);
        }
    }

    /**
     * A request is made only when no config is held and a listener exists. With no listener,
     * nothing is fetched. With a held config, onConfigLoaded is called at once, synchronously.
     */
    public void loadConfig(ConfigListener configListener){
        if(configListener != null)
            configListener.onConfigStart();

        if(config == null && configListener != null) {
            App.getInstance().createApi(context).getConfig().enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful() && response.body().isStatus()) {
                        config = response.body().getData().getConfig();
                        Hawk.put("CONFIG_FROM_API", config);

                        // ConfigLoadedEvent is posted before the listener's onConfigLoaded, so bus
                        // subscribers see the event first.
                        App.getEventBus().post(new ConfigLoadedEvent());
                        configListener.onConfigLoaded(config);
                    }else{
                        configListener.onConfigError();
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                    configListener.onConfigError();
                }
            });
        }else{
            if(configListener != null)
                configListener.onConfigLoaded(config);
        }
    }

    /**
     * A database is built only from a non-empty hint list. Top hints are written to
     * "search_last_5" only when nothing is stored there yet, so an existing list is never
     * replaced.
     */
    private void parseSearchHints(Data hintsData){
        if (hintsData != null && hintsData.getSearchHints() != null && hintsData.getSearchHints().size() > 0) {
            this.searchDatabase = new SearchDatabase(hintsData.getSearchHints());

            if((ArrayList<String>) Hawk.get("search_last_5", null) == null &&
                    hintsData.getTopHints() != null){
                Hawk.put("search_last_5", hintsData.getTopHints());
            }
        }else{
            App.getEventBus().post(new ConfigHintLoadedEvent(true));
        }
    }

    /**
     * When data and a database are both held, no request is made. The database is reposted only if
     * an earlier fetch set loaded.
     */
    void loadSearchHints() {
        if(data != null && searchDatabase != null){
            if(loaded){
                ConfigHintLoadedEvent searchLoaded = new ConfigHintLoadedEvent(false, searchDatabase);
                App.getEventBus().post(searchLoaded);
            }
        }else {
            App.getInstance().createApi(context).getConfigHints().enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful() && response.body().isStatus()) {
                        data = response.body().getData();
                        parseSearchHints(data);
                        // Without hints parseSearchHints has posted the error and nothing is loaded.
                        if (searchDatabase != null) {
                            ConfigHintLoadedEvent searchLoaded = new ConfigHintLoadedEvent(false, searchDatabase);
                            App.getEventBus().post(searchLoaded);
                            loaded = true;
                        }
                    } else
                        App.getEventBus().post(new ConfigHintLoadedEvent(true));
                }

                @Override
                public void onFailure(Call<Response> call, Throwable t) {
                        App.getEventBus().post(new ConfigHintLoadedEvent(true));
                }
            });
        }
    }

    public interface ConfigListener{
        void onConfigStart();
        void onConfigLoaded(Config config);
        void onConfigError();
    }

}
