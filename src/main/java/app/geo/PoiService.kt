/*
 * Retrofit API that looks up points of interest for a coordinate, sending longitude, latitude,
 * country, language and use case as query strings.
 */
package app.geo

import geocode.GetPoiByGeoRsp
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface PoiService {

  @GET("/api/v4/geo/get_poi_by_geo")
  suspend fun getPoiByGeo(
    @Query("use_case") useCase: String,
    @Query("lon") lon: String,
    @Query("lat") lat: String,
    @Query("country") country: String,
    @Query("language") language: String
  ): Response<GetPoiByGeoRsp>
}
