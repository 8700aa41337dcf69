/*
 * Keeps the signed-in user for the app and sends account requests to the server. The user lives in
 * two places: the user field and the Hawk store under "USER". getUser and isLoggedIn read the
 * stored copy first and fall back to the field. A login or registration arrives as an
 * AuthLoginRegisterRequestedEvent, and its Retrofit callback builds the user in storeUserData,
 * posts a result code, then posts AccountLoggedInEvent or AccountRegisteredEvent, whose handlers
 * here persist the user and ask for a shop reload. Push status, opinion and profile calls are
 * separate and report back through events or toasts.
 */
package com.norsalio.data;

import android.content.Context;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.AccountLoggedInEvent;
import com.norsalio.events.AccountRegisteredEvent;
import com.norsalio.events.AccountResetEvent;
import com.norsalio.events.AuthLoginRegisterRequestedEvent;
import com.norsalio.events.AuthLoginRegisterResponseEvent;
import com.norsalio.events.AuthRequestedEvent.AuthRequestType;
import com.norsalio.events.PushStatusChangedEvent;
import com.norsalio.events.PushStatusLoadedEvent;
import com.norsalio.events.ShopsLoadRequestEvent;
import com.norsalio.models.Data;
import com.norsalio.models.Errors;
import com.norsalio.models.Response;
import com.norsalio.models.ResponseError;
import com.norsalio.models.User;
import com.norsalio.models.login.UserDetails;
import com.norsalio.util.AppUtils;
import com.orhanobut.hawk.Hawk;

import retrofit2.Call;
import retrofit2.Callback;

public class AccountManager {
    /**
     * Holds the social token of the latest Google, VKontakte or Twitter request; the response
     * callback reads it to set the avatar.
     */
    private String avatarUrl;
    Context context;
    User user;
    /**
     * Secret of the latest Facebook request, used both as the last login argument and to build the
     * avatar address.
     */
    private String facebookId;
    /**
     * Shared by every request method; callbacks read it when they run, not when the request was
     * sent, so a later loadPushStatus or changePushStatus call changes the type reported by an
     * auth reply still in flight.
     */
    AuthRequestType authRequestType;
    /**
     * Stays RAW until the first auth request replaces it; the account handlers copy it onto each
     * new user.
     */
    AccountLoggedInEvent.LoginSource source = AccountLoggedInEvent.LoginSource.RAW;

    public AccountManager(Context context) {
        this.context = context;

        // Hawk returns the default false when the flag was never stored, so a fresh install starts
        // with a null user.
        Boolean isUserLoggedIn = Hawk.get("user_autologin", false);
        if (isUserLoggedIn){
            user = Hawk.get("USER", null);
        }

    }

    /**
     * A failed load leaves the stored "user_pushes_status" as it was.
     */
    public void onEvent(PushStatusLoadedEvent event) {
        if (event.isSuccess()){
            Hawk.put("user_pushes_status", event.isPushEnabled());
        }
    }

    public void onEvent(AccountLoggedInEvent event) {
        // The same user object that storeUserData built, carrying any avatar set after it, when
        // the event comes from this class.
        user = event.getUser();
        user.setForceRefreshHome(true);
        user.setSource(source);

        Hawk.delete("GCMRegistered_NEW");
        Hawk.delete("IS_PUSH_TOKEN_SAVED_NEW");
        // "USER" is written before loadPushStatus runs, because that method checks getUser(),
        // which reads Hawk first; without the write it could see the previous account's id.
        Hawk.put("user_autologin", true);
        Hawk.put("USER", user);
        App.getInstance().clearConnectionCaches();

        loadPushStatus();

        App.getEventBus().post(new ShopsLoadRequestEvent(false));
    }

    /**
     * Does the same as the login handler, except that it does not load the push status.
     */
    public void onEvent(AccountRegisteredEvent event) {
        user = event.getUser();
        user.setForceRefreshHome(true);
        user.setSource(source);

        Hawk.delete("GCMRegistered_NEW");
        Hawk.delete("IS_PUSH_TOKEN_SAVED_NEW");
        Hawk.put("user_autologin", true);
        Hawk.put("USER", user);
        App.getInstance().clearConnectionCaches();

        App.getEventBus().post(new ShopsLoadRequestEvent(false));
    }


    /**
     * Resets the account: user becomes null. A shop reload is requested only when isReloadShops() is
     * true.
     */
    public void onEvent(AccountResetEvent event) {

        // The field has to be cleared along with the "USER" key, because getUser falls back to the
        // field when nothing is stored.
        user = null;

        Hawk.delete("user_autologin");
        Hawk.delete("USER");
        Hawk.delete("mobile_shops_selected");

        Hawk.delete("GCMRegistered_NEW");
        Hawk.delete("IS_PUSH_TOKEN_SAVED_NEW");
        // Push status is put back to enabled rather than deleted, so a later read finds true.
        Hawk.put("user_pushes_status", true);

        App.getInstance().clearConnectionCaches();
        if (event.isReloadShops()){
            App.getEventBus().post(new ShopsLoadRequestEvent(false));
        }

    }

    public User getUser() {
        // The stored value wins over the field; the field is returned only when "USER" is absent.
        // storeUserData sets only the field, so until an account event persists it, this still
        // returns the previously stored user.
        return Hawk.get("USER", user);
    }

    public void setUser(User user) {
        this.user = user;
        // Persisting here makes the new user visible to getUser and isLoggedIn at once.
        Hawk.put("USER", this.user);
    }

    public boolean isLoggedIn(){
        // True when either the stored "USER" or the field is non-null.
        return Hawk.get("USER", user) != null;
    }

    /**
     * The per-user server calls are made only while a user is logged in and a network is
     * connected.
     */
    public boolean isOnline(){
        return isLoggedIn() && App.getConnectionManager().isConnected();
    }

    /**
     * Shop favourites are kept per user on the server, so they need a logged-in user.
     */
    public boolean isFavouritesEnabled(){
        return isLoggedIn();
    }

    /**
     * The special newspaper page asks the user to register, so it is left out once logged in.
     */
    public boolean isSpecialPageDisabled(){
        return isLoggedIn();
    }

    public void saveUserOpinion(float rating, String comment, Context context) {

        // The rating is truncated to an int, so 4.7 becomes 4. A failed reply posts the same
        // PushStatusLoadedEvent(false) as loadPushStatus; a successful one carries no push status.
        App.getInstance().createApi(context).saveUserOpinion(comment, (int) rating).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // A successful reply still has to carry a true status flag in its body to count as
                // success.
                if (response.isSuccessful() && response.body().isStatus()) {
                    // the stored push status stays as it is
                } else {
                    App.getEventBus().post(new PushStatusLoadedEvent(false));
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable e) {
                App.getEventBus().post(new PushStatusLoadedEvent(false));
            }
        });
    }

    public void loadPushStatus() {

        // Set even when the guard below skips the request.
        authRequestType = AuthRequestType.PUSH_STATUS;

        // Users with no id or an id of 0 or less get no request and no event at all.
        if (getUser() != null && getUser().getId() > 0) {
            App.getInstance().createApi(context).getPushesStatus().enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful() && response.body().isStatus()) {
                        Data data = response.body().getData();
                        // onEvent(PushStatusLoadedEvent) above stores this value under
                        // "user_pushes_status".
                        App.getEventBus().post(new PushStatusLoadedEvent(true, data.isEnabled()));
                    } else {
                        App.getEventBus().post(new PushStatusLoadedEvent(false));
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable e) {
                    App.getEventBus().post(new PushStatusLoadedEvent(false));
                }
            });
        }
    }


    public void updateUserData() {

        // The guard checks the stored user, but the request below sends the gender and birthday of
        // the field.
        if (getUser()!= null && getUser().getId() > 0) {
            App.getInstance().createApi(context).updateUserData(user.getGender(), user.getBirthday_date()).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful() && response.body().isStatus()) {


                        // The age is only handed to Flurry when AppUtils.getAge returns more than
                        // 0.
                        int age = AppUtils.getAge(user.getBirthday_date());
                        if(age > 0)
                            FlurryAgent.setAge(age);

                    }else if (context != null){
                        // A null context skips the toast, so failures then go unreported.
                        Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable e) {
                    if (context != null){
                        Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }
    }

    public void changePushStatus(Boolean enabled) {
        authRequestType = AuthRequestType.PUSH_CHANGE;
        if (getUser() != null && String.valueOf(getUser().getId()) != null) {

            // true is sent as 1 and false as 0.
            int valueToSet = enabled == true ? 1 : 0;

            App.getInstance().createApi(context).changePushesStatus(valueToSet).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful() && response.body().isStatus()) {
                        Data data = response.body().getData();
                        // Replies use PushStatusChangedEvent, not the PushStatusLoadedEvent used when reading
                        // the status.
                        App.getEventBus().post(new PushStatusChangedEvent(true, data.isEnabled()));

                    } else {
                        App.getEventBus().post(new PushStatusChangedEvent(false));
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable e) {
                    App.getEventBus().post(new PushStatusChangedEvent(false));
                }
            });
        }
    }

    public void onEvent(AuthLoginRegisterRequestedEvent event) {

        // Both values are stored before any request is sent, because the callbacks report
        // authRequestType and the account handlers copy source onto the user.
        this.authRequestType = event.getAuthType();
        source = event.getSource();

        if (authRequestType == AuthRequestType.LOGIN) {

            // Only the login is trimmed; the password is sent as given.
            App.getInstance().createApi(context).loginUserRaw(
                    event.getLogin().trim(),
                    event.getPassword()).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

                    if (response.isSuccessful() && response.body().isStatus()) {
                        // storeUserData sets the user field and posts code 2001 before the
                        // AccountLoggedInEvent below, so listeners see the code first.
                        storeUserData(response.body().getData());

                        App.getEventBus().post(new AccountLoggedInEvent(AccountLoggedInEvent.AccountType.STANDARD, user, true, source));
                    } else {
                        // A rejected reply and a network failure both report 2002.
                        App.getEventBus().post(new AuthLoginRegisterResponseEvent(2002, authRequestType));
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable e) {
                    App.getEventBus().post(new AuthLoginRegisterResponseEvent(2002, authRequestType));
                }
            });
        } else if (authRequestType == AuthRequestType.REGISTER) {

            String login = event.getLogin();
            String password = event.getPassword();
            String nick;
            // the nick is the part of the e-mail before '@'
            try {
                // For example "ab@cd" gives "ab". A login made only of '@' characters splits into
                // an empty array, so indexing throws and the catch uses the whole trimmed login.
                nick = login.trim().split("\\@")[0];
            } catch (Exception e) {
                nick = login.trim();
            }

            App.getInstance().createApi(context).registerUser(nick, login.trim(),password).enqueue(new Callback<Response>() {
                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {

                    if (response.isSuccessful() && response.body().isStatus()) {

                        storeUserData(response.body().getData());

                        App.getEventBus().post(new AccountRegisteredEvent(AccountRegisteredEvent.RegisterAccountType.STANDARD, user, source));

                    } else if (response.errorBody() != null) {

                        // Used only when the server sent an error body; the first listed error
                        // code is reported.
                        ResponseError error = App.parseError(response);

                        if (error == null || error.getErrors() == null || error.getErrors().size() <= 0) {
                            // Code 1900 covers an unparseable or empty error list, a failed reply
                            // with no error body, and a network failure.
                            App.getEventBus().post(new AuthLoginRegisterResponseEvent(1900, authRequestType));

                        } else {
                            App.getEventBus().post(new AuthLoginRegisterResponseEvent(error.getErrors().get(0).getCode(), authRequestType));
                        }

                    } else {
                        App.getEventBus().post(new AuthLoginRegisterResponseEvent(1900, authRequestType));
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable e) {
                    App.getEventBus().post(new AuthLoginRegisterResponseEvent(1900, authRequestType));
                }
            });
        }

        // A separate if rather than an else-if, but the types differ, so at most one of the
        // request branches runs per event.
        if (authRequestType == AuthRequestType.LOGIN_FACEBOOK) {
            facebookId = event.getSecret();

            String login = event.getLogin();
            if (login != null) {
                login = login.trim();
            }

            final UserDetails details = event.getUserDetails();

            // The Google, Twitter and VKontakte id slots are sent as null, and the Facebook secret
            // goes in the last slot.
            App.getInstance().createApi(context).loginUserSocial(
                    details.getEmail(),
                    event.getPassword(),
                    details.getFbID(),
                    null,
                    null,
                    null,
                    details.getFirstName(),
                    details.getLastName(),
                    details.getBirthday(),
                    details.getGender(),
                    details.getLocation(),
                    facebookId).enqueue(new Callback<Response>() {

                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful() && response.body().isStatus()) {
                        storeUserData(response.body().getData());
                        // The avatar is set on the field after storeUserData, so the user in the
                        // posted event already carries it.
                        user.setAvatar("https://graph.facebook.com/v2.4/{id}/picture?width=300&height=300".replace("{id}", facebookId));
                        // isRegistered in the reply tells whether the server created a new
                        // account, which picks the event type.
                        if (response.body().getData().isRegistered()) {
                            App.getEventBus().post(new AccountRegisteredEvent(AccountRegisteredEvent.RegisterAccountType.FACEBOOK, user, source));
                        } else {
                            App.getEventBus().post(new AccountLoggedInEvent(AccountLoggedInEvent.AccountType.FACEBOOK, user, true, source));
                        }

                        // Uses the context given to the constructor, not one passed with the
                        // request.
                        Toast.makeText(context, context.getString(R.string.fb_success), Toast.LENGTH_LONG).show();
                    } else {

                        App.getEventBus().post(new AuthLoginRegisterResponseEvent(2002, authRequestType));
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable e) {
                    App.getEventBus().post(new AuthLoginRegisterResponseEvent(2002, authRequestType));
                }
            });

        } else if (authRequestType == AuthRequestType.LOGIN_GOOGLE ||
                authRequestType == AuthRequestType.LOGIN_VKONTAKTE ||
                authRequestType == AuthRequestType.LOGIN_TWITTER) {

            String login = event.getLogin();

            if (login != null) {
                login = login.trim();
            }

            final UserDetails details = event.getUserDetails();
            // The token is sent as the last login argument and kept in the field for the callback
            // below.
            avatarUrl = event.getSocialToken();

            App.getInstance().createApi(context).loginUserSocial(
                    details.getEmail(),
                    event.getPassword(),
                    details.getFbID(),
                    details.getGoogleID(),
                    details.getTwiterID(),
                    details.getVkID(),
                    details.getFirstName(),
                    details.getLastName(),
                    details.getBirthday(),
                    details.getGender(),
                    details.getLocation(),
                    avatarUrl).enqueue(new Callback<Response>() {

                @Override
                public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                    if (response.isSuccessful() && response.body().isStatus()) {

                        storeUserData(response.body().getData());

                        // With a null token, the avatar stays as storeUserData left it.
                        if (avatarUrl != null) {
                            user.setAvatar(avatarUrl);
                        }

                        // storeUserData has reported 2001. A new account (isRegistered) then reports
                        // an AccountRegisteredEvent, and an existing one an AccountLoggedInEvent. The
                        // account type in each event follows the request type.
                        if (authRequestType == AuthRequestType.LOGIN_GOOGLE) {
                            if (response.body().getData().isRegistered()) {
                                App.getEventBus().post(new AccountRegisteredEvent(AccountRegisteredEvent.RegisterAccountType.GOOGLE, user, source));
                            } else {
                                App.getEventBus().post(new AccountLoggedInEvent(AccountLoggedInEvent.AccountType.GOOGLE, user, true, source));
                            }

                            Toast.makeText(context, context.getString(R.string.google_success), Toast.LENGTH_LONG).show();
                        } else if (authRequestType == AuthRequestType.LOGIN_VKONTAKTE) {
                            if (response.body().getData().isRegistered()) {
                                App.getEventBus().post(new AccountRegisteredEvent(AccountRegisteredEvent.RegisterAccountType.VKONTAKTE, user, source));
                            } else {
                                App.getEventBus().post(new AccountLoggedInEvent(AccountLoggedInEvent.AccountType.VKONTAKTE, user, true, source));
                            }

                            Toast.makeText(context, context.getString(R.string.vk_success), Toast.LENGTH_LONG).show();
                        } else if (authRequestType == AuthRequestType.LOGIN_TWITTER) {
                            if (response.body().getData().isRegistered()) {
                                App.getEventBus().post(new AccountRegisteredEvent(AccountRegisteredEvent.RegisterAccountType.TWITTER, user, source));
                            } else {
                                App.getEventBus().post(new AccountLoggedInEvent(AccountLoggedInEvent.AccountType.TWITTER, user, true, source));
                            }

                            Toast.makeText(context, context.getString(R.string.twitter_success), Toast.LENGTH_LONG).show();
                        }


                    } else {

                        App.getEventBus().post(new AuthLoginRegisterResponseEvent(2002, authRequestType));
                    }
                }

                @Override
                public void onFailure(Call<Response> call, Throwable e) {
                    App.getEventBus().post(new AuthLoginRegisterResponseEvent(2002, authRequestType));
                }
            });
        }
    }


    /**
     * Builds a fresh User from the reply and sets only the field; persisting it to Hawk happens
     * when the posted account event reaches onEvent. Both login and registration paths call this
     * before they post their account event.
     */
    private void storeUserData(Data data) {

        User user = new User(data.getId(), data.getNick());
        user.setFirst_name(data.getFirst_name());
        user.setLast_name(data.getLast_name());
        user.setEmail(data.getEmail());
        user.setFavourites_shops_count(data.getFavourite_count());
        user.setBirthday_date(data.getBirthday_date());
        user.setGender(data.getGender());

        // AppUtils.getAge is given the raw birthday string; results of 0 or less are not sent to
        // Flurry.
        int age = AppUtils.getAge(data.getBirthday_date());
        if(age > 0)
            FlurryAgent.setAge(age);

        try {
            // Flurry gets a SHA-256 hash of the id's decimal text, so id 42 is hashed as "42". A
            // hashing error is printed and the login goes on without a Flurry user id.
            String encoded = AppUtils.sha256(String.valueOf(user.getId()));
            FlurryAgent.setUserId(encoded);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        this.user = user;

        // Reports success with whatever authRequestType holds now, which is the request type
        // unless another call has changed it in the meantime.
        App.getEventBus().post(new AuthLoginRegisterResponseEvent(2001, authRequestType));

    }
}
