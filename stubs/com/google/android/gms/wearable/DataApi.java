/*
 * Ignores the client and serves the Asset's bytes from memory; only a null asset fails.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Stand-in for the Wear data layer: reads the bytes of an Asset.
 */
public class DataApi {
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return new PendingResult<>(new GetFdForAssetResult(asset));
    }

    public static class GetFdForAssetResult implements Result {
        private final Asset asset;

        GetFdForAssetResult(Asset asset) {
            this.asset = asset;
        }

        public InputStream getInputStream() {
            return asset == null ? null : new ByteArrayInputStream(asset.getData());
        }

        @Override
        public Status getStatus() {
            return new Status(asset != null);
        }
    }
}
