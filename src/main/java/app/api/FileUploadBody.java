package app.api;

import X1.Function1;

import dt.dws.jalnetec.App;

import java.io.File;

import p2.o_2;
import p2.p_2;

import V1.RequestBody;
import V1.b_2;

import f2.e_2;

import Y1.Intrinsics;

import L1.Unit;

import app.receipt.ReceiptBuilder;

/**
 * Fills a multipart builder with the zip file under "multipartFiles" as application/zip, then
 * data.manv and data.device. context.state must be an App, or the cast throws ClassCastException.
 */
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
    public final Object invoke(Object obj) {
        o_2 postMultipart = (o_2) obj;
        Intrinsics.f(postMultipart, "$this$postMultipart");

        File file = this.file;
        String fileName = file.getName();
        Intrinsics.e(fileName, "getName(...)");

        p_2 zipFile = b_2.h("multipartFiles", e_2.p0(fileName, ".zip"), ApiClient.createFileBody(file, "application/zip"));
        postMultipart.c.add(zipFile);

        postMultipart.a("data.manv", this.manv);

        String jsonDevice = RequestBody.z((App) this.context.state).toString();
        Intrinsics.e(jsonDevice, "toString(...)");

        postMultipart.a("data.device", jsonDevice);

        return Unit.a;
    }
}
