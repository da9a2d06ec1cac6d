package app.api;

import X1.Function1;

import dt.dws.jalnetec.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import p2.o_2;
import p2.p_2;
import p2.u_2;

import app.customer.Bill;

import app.photo.PhotoFile;

import app.receipt.ReceiptBuilder;

import V1.RequestBody;
import V1.b_2;

import Y1.Intrinsics;

import L1.Unit;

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
    public final Object data; /* mode 0: Bill, mode 1: File */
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
    public final Object invoke(Object obj) {
        /* case 0 -> Bill payload */
        if (mode == 0) {
            Bill data = (Bill) this.data;
            o_2 postMultipart = (o_2) obj;

            Intrinsics.f(postMultipart, "$this$postMultipart");

            postMultipart.a("data.manv", this.manv);
            postMultipart.a("data.madp", this.madp);
            // The bill goes in as a one-element JSON array: the b_2.g0 text wrapped in "[" and
            // "]".
            postMultipart.a("data.data", "[" + b_2.g0(data) + "]");

            // context.state must be an App in both modes, or the cast throws ClassCastException.
            String jsonDevice = RequestBody.z((App) this.context.state).toString();

            Intrinsics.e(jsonDevice, "toString(...)");
            postMultipart.a("data.device", jsonDevice);

            /* case 1 -> data file */
        } else {
            File file = (File) this.data;
            o_2 postMultipart = (o_2) obj;

            Intrinsics.f(postMultipart, "$this$postMultipart");

            postMultipart.a("data.manv", this.manv);
            postMultipart.a("data.madp", this.madp);

            // The file part has no media type and no filename, unlike the photo parts.
            u_2 body = new u_2(null,file);

            p_2 dataPart = b_2.h("data.data",null,body);
            postMultipart.c.add(dataPart);

            String jsonDevice = RequestBody.z((App) this.context.state).toString();

            Intrinsics.e(jsonDevice, "toString(...)");
            postMultipart.a("data.device", jsonDevice);

        }
        /* case 0 & 1 -> Shared loop */
        Iterator it = this.photos.iterator();
        while (it.hasNext()) {
            PhotoFile photo = (PhotoFile) it.next();

            File photoFile = photo.file;
            String fileName = photo.name;

            p_2 chunk = b_2.h("multipartFiles",fileName,ApiClient.createFileBody(photoFile, "image/jpg"));
            o_2 postMultipart = (o_2) obj;
            postMultipart.c.add(chunk);
        }
        return Unit.a;
    }
}
