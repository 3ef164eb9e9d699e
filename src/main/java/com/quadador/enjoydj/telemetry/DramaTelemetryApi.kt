/*
 * Retrofit declaration of the telemetry endpoints, each suspending and each wrapped in
 * DramaResponse. Paths have no leading slash, so they resolve under the configured base URL. Most
 * endpoints send flat string query maps built by the repository, while the package report posts a
 * JSON body.
 */
package com.quadador.enjoydj.telemetry

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface DramaTelemetryApi {
    @GET("active/init.do")
    suspend fun initApp(
        @Query("pn") pn: String,
        @Query("app_version") appVersion: String,
        @Query("qudao") channel: String?
    ): DramaResponse<DramaInitData>

    /**
     * Returns attribution data whose is_attribution and finish_new fields the repository logs.
     */
    @GET("active/activeReport.do")
    suspend fun reportActive(@QueryMap params: Map<String, String>): DramaResponse<ActiveReportData>

    @GET("active/userInit.do")
    suspend fun userInit(@QueryMap params: Map<String, String>): DramaResponse<DramaUserInitData>

    @GET("user/finish.do")
    suspend fun reportNewbieFinished(@QueryMap params: Map<String, String>): DramaResponse<Unit>

    /**
     * The Gson converter installed in DramaTelemetryNetwork serializes this body.
     */
    @POST("log/pkgReport.do")
    suspend fun reportBlockedPackages(@Body payload: PkgReportPayload): DramaResponse<Unit>

    @GET("log/set.do")
    suspend fun logEvent(@QueryMap params: Map<String, String>): DramaResponse<Unit>

    @GET("log/wf.do")
    suspend fun logAd(@QueryMap params: Map<String, String>): DramaResponse<Unit>
}
