/*
 * Runs one purchase through the NdCommplatform SDK as soon as it is created: order details arrive
 * as intent extras, checkBuyInfo validates them into an NdBuyInfo, and pay starts the asynchronous
 * payment. The payment callback toasts the outcome and finishes the activity, except when the
 * result is unknown, where checkResult polls the order state a bounded number of times. On success
 * either path notifies the native game code to check the pay order. A progress dialog held in a
 * shared field covers the wait between request and callback.
 */
package com.zalteto.nd91.warhero;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdPayResultInfo;
import com.zalteto.game.cnhero.natives.GameNative;

public class GamePayActivity extends Activity {

	private Context ctx;
	
    String _serial;
    String _productId;
    String _productName;
    String _priceStr;
    /**
     * The quantity is fixed at one and the description empty; neither comes from the intent.
     */
    String _amountStr = "1";
    String _description = "";
    
    ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ctx = this;

		Intent intent = getIntent();
		_serial = intent.getStringExtra("serial");
		_productId = intent.getStringExtra("productId");
		_productName = intent.getStringExtra("productName");
		_priceStr = intent.getStringExtra("priceStr");
		
        // Payment starts directly from onCreate, so the activity exists only for the length of one
        // purchase.
        pay();
	}
	
    private void pay() {
        NdBuyInfo order = checkBuyInfo();
        if(order != null) {
			showLoading();

			// A non-zero return is treated as malformed order input.
			int aError = NdCommplatform.getInstance().ndUniPayAsyn(order, this, new NdMiscCallbackListener.OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					hideLoading();
					// Codes map to toasts as: 0 paid, -18003 failed, -18004 cancelled, -6004 order
					// submitted with SMS sent, -4004 unknown; any other code is shown with its
					// number.
					if(code == 0) {
						Toast.makeText(ctx, "购买成功", Toast.LENGTH_SHORT).show();
						// The native side is told to check the order before the activity closes.
						GameNative.nativeCheckPayOrder();
						finish();
					} else if(code == -18003) {
						Toast.makeText(ctx, "购买失败", Toast.LENGTH_SHORT).show();
						finish();
					} else if(code == -18004) {
						Toast.makeText(ctx, "取消购买", Toast.LENGTH_SHORT).show();//cancel
						finish();
					} else if(code == -6004) {
						Toast.makeText(ctx, "订单已提交，充值短信已发送", Toast.LENGTH_SHORT).show();
						finish();
					} else if(code == -4004) {
						// result unknown, query the order state
						checkResult();
					} else {
						Toast.makeText(ctx, "购买失败" + code, Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});

            if(aError != 0) {
                Toast.makeText(ctx, "您输入的商品信息格式不正确", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns null after a toast on the first failed check: blank serial, blank price, price under
     * 0.01, blank or below-one amount, or a total over 1,000,000. For example, price "6" with the
     * fixed amount 1 gives a total of 6 and yields an order.
     */
    private NdBuyInfo checkBuyInfo() {
        NdBuyInfo ret = null;
        String serial        = _serial;
        String productId     = _productId;
        String productName   = _productName;
        String priceStr      = _priceStr;
        String amountStr     = _amountStr;
        String description   = _description;
        
        if(serial == null || serial.trim().equals("".trim())) {
            Toast.makeText(this, "订单号不能为空", Toast.LENGTH_SHORT).show();
        } else if(priceStr == null || priceStr.trim().equals("".trim())) {
            Toast.makeText(this, "商品单价不能为空", Toast.LENGTH_SHORT).show();
        } else {
            double price = Double.parseDouble(priceStr);
            if(price < 0.01) {
                Toast.makeText(this, "商品单价不能小于0.01个91豆", Toast.LENGTH_SHORT).show();
                return ret;
            }
           
            if(amountStr == null || amountStr.trim().equals("".trim())) {
                Toast.makeText(this, "商品个数不能为空", Toast.LENGTH_SHORT).show();
            } else {
                int amount = Integer.parseInt(amountStr);
                if(amount < 1) {
                    Toast.makeText(this, "所购买的商品个数不能小于1", Toast.LENGTH_SHORT).show();
                } else if(price * amount > 1E06) {
                    Toast.makeText(this, "单笔交易额不能大于1000000个91豆", Toast.LENGTH_SHORT).show();
                } else {
                    ret = new NdBuyInfo();
                    ret.setSerial(serial);
                    ret.setProductId(productId);
                    ret.setProductName(productName);
                    ret.setProductPrice(price);
                    ret.setCount(amount);
                    ret.setPayDescription(description);
                }
            }
        }
        return ret;
    }
    
    /**
     * Counts query callbacks for the whole activity; countCheckOrderTimes caps the retries.
     */
    int checkOrderTimers = 0;
    int countCheckOrderTimes = 5;
    private void checkResult() {
        final String serial = _serial;
        if(serial == null || serial.trim().equals("".trim())) {
            Toast.makeText(this, "订单号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoading();
        NdCallbackListener<NdPayResultInfo> callback = new NdCallbackListener<NdPayResultInfo>() {
            @Override
            public void callback(int code, NdPayResultInfo payResultInfo) {
                checkOrderTimers++;
                if(code == 0) {
                    // 支付成功
                    if(payResultInfo.isSuccess()) {
                        hideLoading();
                        Toast.makeText(ctx, "支付成功", Toast.LENGTH_SHORT).show();
                        GameNative.nativeCheckPayOrder();
                    } else {
                        // Callbacks 1 to 5 re-query and return early, skipping finish; the sixth
                        // gives up, so at most six queries run.
                        if(checkOrderTimers > countCheckOrderTimes) {
                            hideLoading();
                            Toast.makeText(ctx, "支付失败，如已成功充值，请稍后查看奖励", Toast.LENGTH_SHORT).show();
                        } else {
                            // Passing this reuses the same listener, so the counter keeps climbing
                            // across retries.
                            NdCommplatform.getInstance().ndSearchPayResultInfo(serial, GamePayActivity.this, this);
                            return;
                        }

                    }
                } else {
                    // Only this failure code is silent; every other one is shown with its number.
                    if(code == -19032) {
                        hideLoading();
                    } else {
                        hideLoading();
                        Toast.makeText(ctx, "查询失败，错误码：" + code, Toast.LENGTH_SHORT).show();
                    }
                }
                
               // Every path that does not retry ends the activity here, including success.
               finish();
            }
        };
        
        NdCommplatform.getInstance().ndSearchPayResultInfo(serial, this, callback);
    }
    
   protected void showLoading() {
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			progressDialog = new ProgressDialog(ctx);
    			progressDialog.setMessage("正在加载...");
    			progressDialog.setIndeterminate(true);
    			progressDialog.setCancelable(false);
    			progressDialog.show();
    		}
    	});
    }

    protected void showLoading(final String tips) {
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			progressDialog = new ProgressDialog(ctx);
    			progressDialog.setMessage(tips);
    			progressDialog.setIndeterminate(true);
    			progressDialog.setCancelable(false);
    			progressDialog.show();
    		}
    	});
    }

    protected void hideLoading() {
    	if (progressDialog != null) {
    		// Nulling the field afterwards makes a second call a no-op.
    		progressDialog.cancel();
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
}
