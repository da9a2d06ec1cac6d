/*
 * Fills the multipart builder it receives for a zip upload: the file under multipartFiles, the
 * manv value under data.manv and device info as JSON text under data.device.
 * ApiClient.postMultipart invokes such a callback once on a fresh builder before building the
 * body.
 */
package app.api;

import kotlin.jvm.functions.Function1;

import dt.dws.jalnetec.App;

import java.io.File;

import okhttp3.MultipartBody;

import app.net.util.NetUtils;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import app.receipt.ReceiptBuilder;

public final class FileUploadBody implements Function1 {
    public final File file;
    public final ReceiptBuilder context;
    public final String manv;

    public FileUploadBody(File file, ReceiptBuilder context, String manv) {
        this.file = file;
        this.context = context;
        this.manv = manv;
    }

    @Override
    public final Object invoke(Object arg) {
        MultipartBody.Builder postMultipart = (MultipartBody.Builder) arg;
        Intrinsics.checkNotNullParameter(postMultipart, "$this$postMultipart");

        File file = this.file;
        String fileName = file.getName();
        Intrinsics.checkNotNullExpressionValue(fileName, "getName(...)");

        // The part's filename drops a trailing ".zip", so report.zip is sent as report and a name
        // without that suffix is unchanged.
        MultipartBody.Part zipFile = MultipartBody.Part.createFormData("multipartFiles", StringsKt.removeSuffix(fileName, ".zip"), ApiClient.createFileBody(file, "application/zip"));
        postMultipart.addPart(zipFile);

        postMultipart.addFormDataPart("data.manv", this.manv);

        // context.state must be the App instance, or the cast throws ClassCastException.
        String jsonDevice = NetUtils.deviceInfo((App) this.context.state).toString();
        Intrinsics.checkNotNullExpressionValue(jsonDevice, "toString(...)");

        postMultipart.addFormDataPart("data.device", jsonDevice);

        return Unit.INSTANCE;
    }
}
