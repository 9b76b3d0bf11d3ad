/*
 * Retrofit interface for the two recovery-code requests, each a form-encoded POST resolved against
 * ApiProvider's base address.
 */
package network

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The recovery e-mail code service: sends a code to an address, then checks a code typed back. */
interface ApiService {

    @FormUrlEncoded
    @POST("email/send")
    suspend fun sendEmailCode(@Field("email") email: String?, @Field("lang") language: String): Response<Boolean?>

    @FormUrlEncoded
    @POST("email/check")
    suspend fun checkCode(@Field("code") code: String?, @Field("email") email: String?): Response<Boolean?>
}
