/*
 * Gathers the outcome of a liveness check: an int result code, 2 until set, and a list of file URI
 * strings for photos. The constructors chain from no-argument to code to code plus list, and
 * addPhoto appends to whichever list is current at the time.
 */
package com.ixbevo.basesdk.api.livenesscheck;

import androidx.annotation.Keep;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class LivenessCheckOutput {
    private int resultCode = 2;
    /**
     * A fresh empty list for each instance, so addPhoto works after the no-argument or code-only
     * constructor.
     */
    private List<String> successLCImages = new LinkedList<>();

    @Override
    @NotNull
    public String toString() {
        return "LivenessCheckOutput{" +
                "result = " + resultCode +
                ", photos = " + successLCImages.toString() +
                '}';
    }

    public LivenessCheckOutput(){
        super();
    }

    public LivenessCheckOutput(@APALivenessCheckReturnResult int result){
        this();
        this.resultCode = result;
    }

    public LivenessCheckOutput(@APALivenessCheckReturnResult int result, List<String> successLCImages){
        this(result);
        // The list is stored as given, not copied, so later addPhoto calls write into the caller's
        // list; passing null makes addPhoto and toString throw.
        this.successLCImages = successLCImages;
    }

    // duplicate uri are permitted
    public void addPhoto(File photo){
        if (photo != null){
            this.successLCImages.add("file://" + photo.getAbsolutePath());
        }
    }

    @APALivenessCheckReturnResult public int getResultCode() {
        return resultCode;
    }

    public List<String> getSuccessLCImages() {
        // Returns the live list, so changes by the caller show up in this object.
        return successLCImages;
    }

    public void setResultCode(@APALivenessCheckReturnResult int resultCode) {
        this.resultCode = resultCode;
    }
}
