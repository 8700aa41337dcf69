/*
 * Declares the Retrofit endpoints of the main API; each method returns a Call that the caller
 * executes or enqueues. Most are GET requests whose arguments become query parameters, while login
 * and registration send form-encoded POST bodies. The Gson converter parses replies into the
 * general Response type or into specific models for papers, favourites, filters, categories and
 * products. The device token, location and other values that ApiClient's interceptor appends are
 * not declared here.
 */
package com.norsalio.connection.interfaces;

import com.norsalio.models.Response;
import com.norsalio.models.SimpleResponse;
import com.norsalio.models.clipboard.FavResponse;
import com.norsalio.models.inspirations.ProductsResponse;
import com.norsalio.models.newspapers.container.NewspapersContainerResponse;
import com.norsalio.models.newspapers.list.NewspapersResponse;
import com.norsalio.models.products.filters.CategoriesResponse;
import com.norsalio.models.products.filters.FiltersResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIEndpointInterface {

    /**
     * A leading slash resolves the path against the host root and drops any path in the base URL.
     * Paths without a slash, such as config/get, are appended to the base URL's path instead.
     */
    @GET("/config/get_categories")
    Call<Response> getCategoriesAndShopsForHome();

    @GET("config/get")
    Call<Response> getConfig();

    @GET("config/hints/get")
    Call<Response> getConfigHints();

    /**
     * image_big and image_small are int values, so both are always sent. Boxed Integer parameters
     * elsewhere can be null, and Retrofit then leaves them out.
     */
    @GET("/home/get")
    Call<Response> getHome(@Query("image_big") int imageBig,
                           @Query("image_small") int imageSmall);

    @GET("/papers")
    Call<NewspapersResponse> getPapers();

    /**
     * The id is inserted into the path URL-encoded. Retrofit rejects a null path value with an
     * exception when the request is built.
     */
    @GET("/papers/{id}")
    Call<NewspapersContainerResponse> getPapersForCompany(@Path("id") String id);

    /**
     * A null String argument, such as a missing cid, drops that query parameter rather than
     * sending an empty one.
     */
    @GET("/coupons/get")
    Call<Response> getCoupon(@Query("localizations") String localizations,
                             @Query("cid") String cid,
                             @Query("image_big") int imageBig,
                             @Query("image_small") int imageSmall);

    @GET("/coupons/get_container_coupons")
    Call<Response> getContainerCoupons(@Query("type") String type,
                                       @Query("localizations") String localizations,
                                       @Query("sid") String sid,
                                       @Query("image_big") int imageBig,
                                       @Query("image_small") int imageSmall);

    /**
     * Favourite changes use GET, so the coupon id travels in the query string.
     */
    @GET("/coupons/add_favourite")
    Call<Response> addToFavorite(@Query("cid") String cid);

    @GET("/coupons/remove_favourite")
    Call<Response> removeFromFavorite(@Query("cid") String cid);

    @GET("/coupons/get_favourites")
    Call<FavResponse> getFavorites(@Query("image_big") int imageBig,
                                   @Query("image_small") int imageSmall);

    @GET("/in_app/get")
    Call<Response> getInAppMessages();

    @GET("/in_app/save_read")
    Call<Response> saveInAppRead(@Query("message_type") String messageType,
                                 @Query("in_app_data_id") String inAppDataId,
                                 @Query("object_id") String objectId);

    // USER

    @FormUrlEncoded
    @POST("/users/login")
    Call<Response> loginUserRaw(@Field("login") String login,
                                @Field("password") String password);


    /**
     * Uses the same endpoint as loginUserRaw but with social-login fields. Null fields are left
     * out of the form body, so only the identifiers supplied are sent.
     */
    @FormUrlEncoded
    @POST("/users/login")
    Call<Response> loginUserSocial(@Field("email") String email,
                                   @Field("password") String password,
                                   @Field("fbid") String fbid,
                                   @Field("google_id") String google_id,
                                   @Field("twitter_id") String twitter_id,
                                   @Field("vk_id") String vk_id,
                                   @Field("first_name") String first_name,
                                   @Field("last_name") String last_name,
                                   @Field("birthday") String birthday,
                                   @Field("gender") String gender,
                                   @Field("location_name") String location_name,
                                   @Field("avatar") String avatar);

    /**
     * The password goes in the form body rather than in the query string.
     */
    @FormUrlEncoded
    @POST("/users/register")
    Call<Response> registerUser(@Field("nick") String nick,
                                @Field("email") String email,
                                @Field("password") String password);

    /**
     * Sends device details and the push token. Any null argument is left out of the query.
     */
    @GET("/users/set_user_device_data")
    Call<Response> setUserDeviceData(@Query("mac_address") String mac_address,
                                     @Query("device_model") String device_model,
                                     @Query("advertising_id") String advertising_id,
                                     @Query("push_token") String push_token);

    /**
     * All events travel in a single events query value, so they must already be serialized into
     * one string.
     */
    @GET("/users/save_push_opens")
    Call<Response> savePushOpenEvents(@Query("events") String events);

    @GET("/users/update_data")
    Call<Response> updateUserData(@Query("gender") int gender,
                                  @Query("birthday") String birthday);

    @GET("/users/pushes_status")
    Call<Response> getPushesStatus();

    @GET("/users/pushes_status/change")
    Call<Response> changePushesStatus(@Query("disable") int disable);

    /**
     * Category, features and price bounds narrow the request. Each null argument is left out, so a
     * call with all nulls sends none of them.
     */
    @GET("/products/get_filters")
    Call<FiltersResponse> getFilters(@Query("category_id") Integer categoryId,
                                     @Query("features") String features,
                                     @Query("min_price") Integer minPrice,
                                     @Query("max_price") Integer maxPrice);

    @GET("/products/get_subcategories")
    Call<CategoriesResponse> getSubcategories(@Query("category_id") Integer categoryId,
                                     @Query("features") String features,
                                     @Query("min_price") Integer minPrice,
                                     @Query("max_price") Integer maxPrice);

    /**
     * page and limit are always sent. Every other filter, sort option and search term is optional
     * and left out when null.
     */
    @GET("/products/get_products")
    Call<ProductsResponse> getProducts(@Query("page") int page,
                                       @Query("limit") int limit,
                                       @Query("category_id") Integer categoryId,
                                       @Query("producers") String producers,
                                       @Query("sellers") String sellers,
                                       @Query("features") String features,
                                       @Query("min_price") Integer minPrice,
                                       @Query("max_price") Integer maxPrice,
                                       @Query("top_brands") String topBrands,
                                       @Query("sort") String sort,
                                       @Query("clicks_sort") String clicksSort,
                                       @Query("search_string") String searchString);

    /**
     * Takes no arguments of its own; only the values the client's interceptor appends are sent.
     */
    @GET("/products/get_best_products")
    Call<ProductsResponse> getBestProducts();

    @GET("/products/get_favourites")
    Call<ProductsResponse> getFavoritesProducts(@Query("image_big") int imageBig,
                                                @Query("image_small") int imageSmall);

    /**
     * Products are addressed by an int pid, unlike coupons and shops, whose ids are Strings.
     */
    @GET("/products/add_favourite")
    Call<Response> addProductToFavorite(@Query("pid") int pid);

    @GET("/products/remove_favourite")
    Call<Response> removeProductFromFavorite(@Query("pid") int pid);

    @GET("/coupons/top")
    Call<Response> getTopCoupons(@Query("image_big") int imageBig,
                                 @Query("image_small") int imageSmall);

    @GET("/coupons/get_code")
    Call<Response> getCouponCode(@Query("cid") String couponId);

    /**
     * rating is an int and is always sent. text travels URL-encoded in the query string.
     */
    @GET("/users/save_opinion")
    Call<Response> saveUserOpinion(@Query("text") String text,
                                   @Query("rating") int rating);

    @GET("/shop/coupons/get")
    Call<Response> getShopCoupons(@Query("type") String type,
                                  @Query("localizations") String localizations,
                                  @Query("sid") String sid,
                                  @Query("image_big") int imageBig,
                                  @Query("image_small") int imageSmall);

    @GET("/shops/get")
    Call<Response> getShops(@Query("type") String type,
                            @Query("image_big") int imageBig,
                            @Query("image_small") int imageSmall);




    /**
     * lang fills the first path segment. With no leading slash, the path is appended to the base
     * URL's path, and the reply is parsed as SimpleResponse.
     */
    @GET("{lang}/m/t")
    Call<SimpleResponse> sendActions(@Path("lang") String lang,
                                     @Query("actions") String actionsString);

    @GET("/shops/get_categories")
    Call<Response> getCategories();

    @GET("/shops/get_cities")
    Call<Response> getCities();

    /**
     * Declared as Integer so that null leaves favourite_only out of the query.
     */
    @GET("/shops/get_mobile")
    Call<Response> getMobileShopsForHome(@Query("favourite_only") Integer favouriteOnly);

    /**
     * Liked and disliked shops each go in a single query value; a null value is left out.
     */
    @GET("users/save_shops")
    Call<Response> setMobileShopsForHome(@Query("liked_shops_id") String favouriteShops,
                                         @Query("disliked_shops_id") String disfavouriteShops);

    @GET("users/add_shop")
    Call<Response> addMobileShop(@Query("sid") String sid);

    @GET("users/remove_shop")
    Call<Response> removeMobileShop(@Query("sid") String sid);
}
