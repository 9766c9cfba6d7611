/*
 * Exposes one shared FaceDataSource that forwards each call unchanged to an instance built by
 * createFaceDataSource(). Callers depend only on this object, and which implementation runs is
 * decided inside that factory function.
 */
package com.dalveren.foody.driver.slc.model.repo

import com.dalveren.android.foody.kit.common.LazyFactory
import driver.faceverify.AppBuffer
import driver.faceverify.FaceDataSource
import driver.faceverify.createFaceDataSource
import app.vector.VectorResult

object SlcRepo: FaceDataSource {
    /**
     * Obtained through LazyFactory, and every method below reads this same instance, so all
     * callers share one data source.
     */
    private val mDataSource by LazyFactory { createFaceDataSource() }

    override suspend fun submitVector(
        triggerType: Int,
        faceImg: String?,
        faceEmbedding: Array<Float>?,
        appBuffer: AppBuffer?,
        taskId: String?
    ): VectorResult = mDataSource.submitVector(
        triggerType,
        faceImg,
        faceEmbedding,
        appBuffer,
        taskId
    )

    override fun isSceneSupported(scene: Int): Boolean {
        return mDataSource.isSceneSupported(scene)
    }

    override suspend fun checkSceneSupported(scene: Int): Boolean {
        return mDataSource.checkSceneSupported(scene)
    }

    override fun isSceneRequired(scene: Int): Boolean {
        return mDataSource.isSceneRequired(scene)
    }

    /**
     * Not one of the overrides above, it asks the data source's needSlc and returns its answer as
     * is.
     */
    suspend fun isNeedSlc(scene: Int): Boolean = mDataSource.needSlc(scene)

    override suspend fun uploadToMMS(imagePath: String): String? = mDataSource.uploadToMMS(
        imagePath
    )
}
