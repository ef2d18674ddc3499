/*
 * Stands in for the app's server, which can't be had: the receipt paths (upload a receipt's
 * picture, submit it for points, the stores it can be filed under) and the support mailer.
 * Answers follow the app's model classes under data/remote/model (their @SerializedName names).
 */
package com.dorlario.mysogo.server;

import static com.dorlario.mysogo.server.SogoServer.SUCCESS;
import static com.dorlario.mysogo.server.SogoServer.fail;
import static com.dorlario.mysogo.server.SogoServer.obj;
import static com.dorlario.mysogo.server.SogoServer.ok;
import static com.dorlario.mysogo.server.SogoServer.str;

import com.dorlario.mysogo.server.SogoServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Base64;

import javax.imageio.ImageIO;

/** The receipt and support paths. Submitted receipts are kept in SogoServer.receipts. */
final class Receipts {
    private final SogoServer s;

    private Receipts(SogoServer s) {
        this.s = s;
    }

    static void register(SogoServer s) {
        Receipts a = new Receipts(s);
        s.routes.put("api2/uploadReceipt.php", a::upload);
        s.routes.put("api2/addReceipt.php", a::add);
        s.routes.put("api2/getMerchantBranchList.php", r -> obj("status", SUCCESS,
                "branch", s.where("receipt_tenants", "merchant", r.get("userid"))));
        s.routes.put("information/support_mailer.php", a::supportMail);
    }

    /** The member whose current token was sent, or null. */
    private JsonObject signedIn(Req r) {
        JsonObject m = s.findMember("custid", r.get("custid"));
        return m != null && !str(m, "token").isEmpty() && str(m, "token").equals(r.get("sectoken")) ? m : null;
    }

    /**
     * Keeps the picture (served back under its pic_name) and reads the receipt number from the
     * barcode or QR code printed on it; a picture with none gives an empty receipt_id list.
     */
    private Object upload(Req r) throws IOException {
        if (signedIn(r) == null) return fail("Your session has expired. Please log in again.");
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(r.get("pic"));
        } catch (IllegalArgumentException e) {
            return fail("The picture could not be read.");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) return fail("The picture could not be read.");
        String picName = "receipts/" + r.get("custid") + "-" + System.nanoTime() + ".jpg";
        s.uploads.put(picName, picture);
        JsonArray ids = new JsonArray();
        int w = image.getWidth(), h = image.getHeight();
        try {
            ids.add(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w))))).getText());
        } catch (NotFoundException e) {
            // no code on the receipt: the member types the number in
        }
        return ok("", "pic_name", picName, "merchant", "", "amount", "", "receipt_date", "",
                "mall_ids", "", "receipt_id", ids);
    }

    /**
     * Takes an uploaded receipt once (by store and receipt number) and credits the points its
     * amount gives: receipt_points_per_rm for each whole ringgit.
     */
    private Object add(Req r) {
        JsonObject m = signedIn(r);
        if (m == null) return fail("Your session has expired. Please log in again.");
        if (!s.uploads.containsKey(r.get("pic_name"))) return fail("Please scan your receipt again.");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("price").replace(",", ""));
        } catch (NumberFormatException e) {
            return fail("Please key in the total amount.");
        }
        if (amount.signum() <= 0) return fail("Please key in the total amount.");
        String number = r.get("c_receipt_id");
        if (number.isEmpty()) return fail("Please enter receipt number.");
        for (JsonObject held : s.receipts) {
            if (str(held, "merchantid").equals(r.get("merchantid")) && str(held, "receipt_no").equals(number)) {
                return fail("This receipt has already been submitted.");
            }
        }
        int points = amount.multiply(new BigDecimal(s.setting("receipt_points_per_rm")))
                .setScale(0, RoundingMode.DOWN).intValue();
        s.receipts.add(obj("custid", str(m, "custid"), "mall", r.get("mall"), "merchantid", r.get("merchantid"),
                "merchant", r.get("c_merchant"), "receipt_no", number, "receipt_date", r.get("c_receipt_date"),
                "amount", amount.toPlainString(), "pic_name", r.get("pic_name"), "points", points,
                "date", SogoServer.now()));
        s.credit(m, points, "Receipt " + number + " at " + r.get("c_merchant"));
        return ok("Your receipt was submitted. You earned " + points + " points.");
    }

    /** Keeps the message as the mailer would send it; name, email, subject and message are required. */
    private Object supportMail(Req r) {
        for (String field : new String[]{"name", "email", "subject", "description"}) {
            if (r.get(field).isEmpty()) return obj("is_sent", false);
        }
        s.supportMail.add(obj("name", r.get("name"), "phone", r.get("phone"), "email", r.get("email"),
                "subject", r.get("subject"), "type", r.get("IssueType"), "description", r.get("description"),
                "image", r.get("image"), "date", SogoServer.now()));
        return obj("is_sent", true);
    }
}
