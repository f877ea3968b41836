/*
 * Tests of exchanging points for shop products. openProduct taps a product in the sign-in screen's
 * shop list, and exchange presses 兑换 and confirms the region wheel without scrolling. submit types
 * the detail address and waits for the server; ordersOnServer reads the user's orders back. The
 * cases are a normal order, a typed zero, a quantity above stock, form checks, no network, and
 * points spent between opening the form and submitting.
 */
package com.belmedor.shenzhenxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.belmedor.shenzhenxi.activity.ProDetailActivity;
import com.belmedor.shenzhenxi.activity.SignEveryDayActivity;
import com.belmedor.shenzhenxi.activity.UserGroupActivity;
import com.belmedor.shenzhenxi.activity.UserSaveAddressActivity;
import com.belmedor.shenzhenxi.info.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class MemberOrderTest extends MemberTestCase {
    /**
     * The region the wheel shows first; the server stores it joined directly to the detail
     * address, with no separator.
     */
    static final String REGION = "北京市 北京市 东城区";

    /** A product tapped in the shop. */
    ProDetailActivity openProduct(String name) {
        SignEveryDayActivity shop = openSignIn();
        // Every row whose name matches is clicked; the product screen is then taken from the
        // shop's next started activity.
        for (View row : productRows(shop)) {
            if (name.equals(name(row))) {
                row.performClick();
            }
        }
        return startedActivity(shop, ProDetailActivity.class);
    }

    /** 兑换, then the region confirmed as the wheel first shows it. */
    static UserSaveAddressActivity exchange(ProDetailActivity detail) {
        detail.findViewById(R.id.imgbtn_submit).performClick();
        UserSaveAddressActivity address = startedActivity(detail, UserSaveAddressActivity.class);
        address.findViewById(R.id.txt_address).performClick();
        // Confirming without turning the wheel keeps its first values, which is REGION.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confim).performClick();
        return address;
    }

    static void submit(UserSaveAddressActivity address, String detail) {
        ((EditText) address.findViewById(R.id.et_address)).setText(detail);
        address.findViewById(R.id.tv_submit).performClick();
        // The order request is asynchronous, so the result toast is read only after the answer.
        answered();
    }

    static JsonArray ordersOnServer(UserInfo user) throws IOException {
        return call("POST", "/wifimobileswx-backstage/interface/commodity/getCommodityExchangeByCustomer_id",
                "customer_id=" + user.getId()).getAsJsonArray("result");
    }

    @Test
    public void anOrderDeductsItsPointsOnTheServer() throws Exception {
        UserInfo user = loggedInUser("赵六");
        signInOnServer(user);
        ProDetailActivity detail = openProduct("公交卡贴");
        // One unit costs 10 points; the plus icon makes 2 and 20分, and the minus icon brings it
        // back to 1 and 10分.
        assertEquals("10分", text(detail, R.id.txtProPricePercent));
        detail.findViewById(R.id.img_count1).performClick();
        assertEquals("20分", text(detail, R.id.txtPayPercent));
        detail.findViewById(R.id.img_count0).performClick();
        assertEquals("10分", text(detail, R.id.txtPayPercent));

        UserSaveAddressActivity address = exchange(detail);
        assertEquals("the region confirmed without scrolling", REGION, text(address, R.id.txt_address));
        assertEquals("赵六", text(address, R.id.et_name));
        // The 10 points from signing in minus 10 leave 0, as the toast states.
        submit(address, "深南大道1号");
        assertEquals("兑换成功，扣除10积分，剩余0积分", ShadowToast.getTextOfLatestToast());
        // After a successful order, the address screen opens the member home, which reloads the
        // points.
        UserGroupActivity home = startedActivity(address, UserGroupActivity.class);
        answered();
        assertEquals("0", text(home, R.id.txt_mark));
        assertEquals(0, pointsOnServer(user));
        JsonObject order = ordersOnServer(user).get(0).getAsJsonObject();
        assertEquals("公交卡贴", order.get("commodity_name").getAsString());
        assertEquals(1, order.get("order_num").getAsInt());
        assertEquals(REGION + "深南大道1号", order.get("address").getAsString());
        assertEquals(user.getTelPhone(), order.get("phone").getAsString());
    }

    @Test
    public void aTypedQuantityOfZeroIsOrderedAsThePricedOne() throws Exception {
        UserInfo user = loggedInUser("赵六");
        signInOnServer(user);
        ProDetailActivity detail = openProduct("公交卡贴");
        ((EditText) detail.findViewById(R.id.etProCount)).setText("0");
        assertEquals("x1", text(detail, R.id.txtProCount1));
        assertEquals("10分", text(detail, R.id.txtPayPercent));
        submit(exchange(detail), "深南大道1号");
        assertEquals("兑换成功，扣除10积分，剩余0积分", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ordersOnServer(user).get(0).getAsJsonObject().get("order_num").getAsInt());
    }

    @Test
    public void aQuantityAboveTheStockIsPricedAtTheStockAndTooDearIsRefused() throws Exception {
        UserInfo user = loggedInUser("赵六");
        signInOnServer(user);
        ProDetailActivity detail = openProduct("新能源公交车模型");
        ((EditText) detail.findViewById(R.id.etProCount)).setText("20");
        assertEquals("x8", text(detail, R.id.txtProCount1));
        assertEquals("1200分", text(detail, R.id.txtPayPercent));
        detail.findViewById(R.id.imgbtn_submit).performClick();
        // 1200 is more than the user's 10 points, so the app refuses before opening the address
        // form.
        assertEquals("积分不足,请兑换其他商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void anOrderNeedsAnAddressAndAnElevenDigitPhone() throws Exception {
        UserInfo user = loggedInUser("赵六");
        signInOnServer(user);
        UserSaveAddressActivity address = exchange(openProduct("公交卡贴"));
        // The empty detail address is caught first, and the short phone only after it; neither
        // attempt reaches the server.
        submit(address, "");
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) address.findViewById(R.id.et_phone)).setText("1390000");
        submit(address, "深南大道1号");
        assertEquals(address.getString(R.string.input_phone_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ordersOnServer(user).size());
    }

    @Test
    public void anOrderThatCannotBeSentSaysSo() throws Exception {
        UserInfo user = loggedInUser("赵六");
        signInOnServer(user);
        UserSaveAddressActivity address = exchange(openProduct("公交卡贴"));
        // The network is dropped after the form is open, so only the submit fails.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(address, "深南大道1号");
        assertEquals(address.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(address).getNextStartedActivity());
        assertEquals(0, ordersOnServer(user).size());
    }

    @Test
    public void theServerRefusesAnOrderThePointsNoLongerCover() throws Exception {
        UserInfo user = loggedInUser("赵六");
        signInOnServer(user);
        UserSaveAddressActivity address = exchange(openProduct("公交卡贴"));
        // The 10 points are spent directly on the server after the app's own check has passed, so
        // the refusal with 需要10分，当前0分 comes from the server.
        call("POST", "/wifimobileswx-backstage/interface/commodity/addOrder", "customerId=" + user.getId()
                + "&commodityId=1&orderNum=1&name=zhao&phone=13900000000&address=x");
        submit(address, "深南大道1号");
        assertEquals("积分不足：需要10分，当前0分", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(address).getNextStartedActivity());
    }
}
