/*
 * Declares the group server's Retrofit endpoints; callers get it through
 * ApiClient.getClient().create and run each Call synchronously with execute, as the tests do, or
 * asynchronously. Lists are paged by offset, while add and delete are form posts carrying the
 * device key.
 */
package network;

import com.lorlavia.joinactivegroupsunlimit.Model.AddGrpResponseModel;
import com.lorlavia.joinactivegroupsunlimit.Model.GetAdsModel;
import com.lorlavia.joinactivegroupsunlimit.Model.GroupListModelList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The group server's calls. Each list answers at most 10 groups from the offset.
 */
public interface ApiService {
    @GET("ads")
    Call<GetAdsModel> getAds();

    @GET("groups")
    Call<GroupListModelList> getGroups(@Query("offset") int offset);

    /**
     * Shares its name with the unfiltered call; Java picks this overload by its leading String
     * argument.
     */
    @GET("groups/category")
    Call<GroupListModelList> getGroups(@Query("category") String category, @Query("offset") int offset);

    /**
     * The key filters to the groups added under one device key, which is the list ManageGroups
     * shows.
     */
    @GET("groups/user")
    Call<GroupListModelList> getUserGroups(@Query("key") String key, @Query("offset") int offset);

    @FormUrlEncoded
    @POST("groups/add")
    Call<AddGrpResponseModel> addGroup(@Field("name") String name, @Field("link") String link,
                                       @Field("category") String category, @Field("key") String key);

    @FormUrlEncoded
    @POST("groups/delete")
    Call<String> deleteGroup(@Field("key") String key, @Field("id") int id);
}
