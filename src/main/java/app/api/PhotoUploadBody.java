/*
 * Fills the multipart builder it receives with data.manv, data.madp, a data.data part and
 * data.device, then adds one multipartFiles part per photo. The constructor chosen fixes the mode.
 * The Bill constructor sends data.data as JSON text, and the File constructor sends the file's
 * bytes in that field. Parts appear in the body in the order they are added here.
 */
package app.api;

import kotlin.jvm.functions.Function1;

import dt.dws.jalnetec.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.customer.Bill;

import app.photo.PhotoFile;

import app.receipt.ReceiptBuilder;

import app.net.util.NetUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

/**
 * Multipart body for a bill payload (mode 0) or a data file (mode 1),
 * followed by the photo files.
 */
public final class PhotoUploadBody implements Function1 {
    /* 0 -> Bill payload, 1 -> data file */
    public final int mode;
    public final ReceiptBuilder context;
    public final String manv;
    public final String madp;
    /**
     * invoke casts this by mode, so the mode and the stored type must match. Each constructor sets
     * both together.
     */
    public final Object data; /* mode 0: Bill, mode 1: File */
    /**
     * Holds PhotoFile items. An empty list adds no photo parts.
     */
    public final ArrayList photos;

    public PhotoUploadBody(String manv, String madp, Bill data, ReceiptBuilder context, ArrayList photos) {
        this.mode = 0;
        this.manv = manv;
        this.madp = madp;
        this.context = context;
        this.data = data;
        this.photos = photos;
    }

    public PhotoUploadBody(String manv, String madp, ReceiptBuilder context, File data, ArrayList photos) {
        this.mode = 1;
        this.manv = manv;
        this.madp = madp;
        this.context = context;
        this.data = data;
        this.photos = photos;
    }

    @Override
    public final Object invoke(Object arg) {
        /* case 0 -> Bill payload */
        if (mode == 0) {
            Bill data = (Bill) this.data;
            MultipartBody.Builder postMultipart = (MultipartBody.Builder) arg;

            Intrinsics.checkNotNullParameter(postMultipart, "$this$postMultipart");

            postMultipart.addFormDataPart("data.manv", this.manv);
            postMultipart.addFormDataPart("data.madp", this.madp);
            // The bill goes in as a one-element JSON array: the bill's JSON text wrapped in "[" and
            // "]".
            postMultipart.addFormDataPart("data.data", "[" + NetUtils.customerToJson(data) + "]");

            String jsonDevice = NetUtils.deviceInfo((App) this.context.state).toString();

            Intrinsics.checkNotNullExpressionValue(jsonDevice, "toString(...)");
            postMultipart.addFormDataPart("data.device", jsonDevice);

            /* case 1 -> data file */
        } else {
            File file = (File) this.data;
            MultipartBody.Builder postMultipart = (MultipartBody.Builder) arg;

            Intrinsics.checkNotNullParameter(postMultipart, "$this$postMultipart");

            postMultipart.addFormDataPart("data.manv", this.manv);
            postMultipart.addFormDataPart("data.madp", this.madp);

            // A null media type gives the part no Content-Type. OkHttp reads the file when the
            // body is written, not here.
            RequestBody body = RequestBody.create(file, null);

            // A null filename makes data.data a plain form field whose value is the file contents,
            // not a file attachment.
            MultipartBody.Part dataPart = MultipartBody.Part.createFormData("data.data",null,body);
            postMultipart.addPart(dataPart);

            String jsonDevice = NetUtils.deviceInfo((App) this.context.state).toString();

            Intrinsics.checkNotNullExpressionValue(jsonDevice, "toString(...)");
            postMultipart.addFormDataPart("data.device", jsonDevice);

        }
        /* case 0 & 1 -> Shared loop */
        Iterator it = this.photos.iterator();
        while (it.hasNext()) {
            PhotoFile photo = (PhotoFile) it.next();

            File photoFile = photo.file;
            String fileName = photo.name;

            // Every photo is labelled image/jpg and sent under the shared name multipartFiles,
            // with PhotoFile.name as its filename.
            MultipartBody.Part chunk = MultipartBody.Part.createFormData("multipartFiles",fileName,ApiClient.createFileBody(photoFile, "image/jpg"));
            MultipartBody.Builder postMultipart = (MultipartBody.Builder) arg;
            postMultipart.addPart(chunk);
        }
        return Unit.INSTANCE;
    }
}
