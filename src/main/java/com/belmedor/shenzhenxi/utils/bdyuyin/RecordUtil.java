/*
 * Runs a Baidu speech-recognition session that fills an EditText. bindEditText disables the
 * trigger button, shows a popup and starts the engine, which then calls onEvent with named events
 * that update the popup's text and image. Partial events keep the latest final text, and the
 * finish event either writes it into the field and dismisses the popup, or shows an error with a
 * tap-to-retry image. Dismissing the popup cancels the engine, unregisters this listener and
 * re-enables the button, and events need bindEditText to have set the popup views and field first.
 */
package com.belmedor.shenzhenxi.utils.bdyuyin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.google.gson.Gson;
import com.belmedor.shenzhenxi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecordUtil implements EventListener {

	private Context cxt;

	private EventManager asr;
	
	private EditText ext;

	private EditText tvLog;
	
	/**
	 * Set only by parseAsrPartialJsonData and read when the finish event reports success.
	 */
	private String final_result;
	
	/**
	 * Start parameters, built once in the constructor and sent on every start, including retries.
	 */
	String json = null;
	
	
	/**
	 * The app id string resource is parsed as an integer, so a non-numeric value makes
	 * construction throw NumberFormatException.
	 */
	public RecordUtil(Context context) {
		cxt = context;
		asr = EventManagerFactory.create(context, "asr");
		initParam();
	}
	
	public void stop() {
		asr.send("asr.stop", null, null, 0, 0);
	}
	
	/**
	 * Unregistering first means no more events reach onEvent once the popup is gone, and only then
	 * is recognition cancelled.
	 */
	public void cancel() {
    	asr.unregisterListener(this);
        asr.send("asr.cancel", "{}", null, 0, 0);

	}
	
	/**
	 * The button stays disabled until the popup is dismissed; each call inflates a new popup view.
	 */
	public void bindEditText(EditText txt, final ImageButton button) {
		button.setEnabled(false);
		ext = txt;
		contextView = View.inflate(cxt, R.layout.speechdialog_layout, null);
		dialogTxt = (TextView) contextView.findViewById(R.id.txt_dialog);
		dialogImg = (ImageView) contextView.findViewById(R.id.img_dialog);
		dialogImg.setEnabled(false);
		dialog = new PopupWindow(cxt);
		dialog.setOutsideTouchable(true);
		dialog.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(contextView);
        dialog.showAtLocation(txt, Gravity.CENTER, 0, 0);

        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				cancel();
				button.setEnabled(true);
			}
		});
        start();
	}
	
	private void start() {
			
		// Registered again on every start, including retries from the warning image, because
		// cancel unregisters it.
		asr.registerListener(this);

        asr.send("asr.start", json, null, 0, 0);
        printResult("输入参数：" +json); 
	}
	
	PopupWindow dialog;
	
	ImageView dialogImg;
	
	TextView dialogTxt;
	
	View contextView;
	
	/**
	 * Audio-data and volume callbacks are turned off; pid, decoder and the VAD values go to the
	 * engine unchanged.
	 */
	private void initParam() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("appid", Integer.parseInt(cxt.getString(R.string.baidu_tts_appid))); 
        params.put("pid", 15361);
        params.put("decoder", 0);
        params.put("vad.endpoint-timeout", 1500);
        params.put("vad", "dnn"); 
        params.put("accept-audio-data", false);
        params.put("accept-audio-volume", false);
        json = new JSONObject(params).toString();
	}
	
	/**
	 * Log text is dropped unless a log field has been set.
	 */
	private void printResult(String log) {
		if (tvLog != null) {
			tvLog.append(log+"\n");
		}
	}
	
	private void parseAsrPartialJsonData(String data) {
		// Malformed JSON is caught and printed, and final_result keeps its earlier value.
		try {
			AsrPartialJsonData asrData = new Gson().fromJson(data, AsrPartialJsonData.class);
			String resultType = asrData.getResult_type();
			if (resultType != null && resultType.equals("final_result")) {
				final_result = asrData.getBest_result();
				
			}
		} catch (Exception e) {
			System.out.println("data:"+data);
			e.printStackTrace();
		}
	}
	
	private void parseAsrFinishJsonData(String data) {
		
		try {
			AsrFinishJsonData finishData = new Gson().fromJson(data, AsrFinishJsonData.class);
			
			String info = finishData.getDesc();
			
			// Only this exact desc text counts as success; any other text, including a null desc,
			// takes the error branch.
			if ("Speech Recognize success.".equals(info)) {
				// Relies on a final_result partial having arrived earlier; the cursor is then
				// placed after the recognized text.
				ext.setText(""+final_result);
				ext.requestFocus();
				ext.setSelection(final_result.length());
				// Dismissing runs the dismiss listener, which cancels the engine and re-enables
				// the button.
				dialog.dismiss();
				dialogTxt.setText("请说话");
				dialogImg.setImageResource(R.drawable.voice_empty);
				
			} else {

				if ("Network is not available".equals(info)) {
					dialogTxt.setText("没有网络");
				} else if ("No recorder permission".equals(info)) {
					dialogTxt.setText("没有录音权限");
				} else {
					dialogTxt.setText("解析失败");
				}

				dialogImg.setImageResource(R.drawable.warning);
				dialogImg.setEnabled(true);
				// A tap restarts recognition in the same popup and returns it to the listening
				// prompt and image.
				dialogImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						start();
						dialogTxt.setText("请说话");
						dialogImg.setEnabled(false);
						dialogImg.setImageResource(R.drawable.voice_empty);

					}
				});
				
			}

		} catch (Exception e) {
			System.out.println("finishdata:"+data);
			e.printStackTrace();
		}
		
	
	}
	
	@Override
	public void onEvent(String name, String params, byte[] data, int offset, int length) {
		String logTxt = "";

		// asr.ready reopens the popup if it was closed, while begin, end, partial and finish
		// update the prompt or image; any other event name only logs an empty line.
		if (name.equals("asr.ready")) {
			logTxt += "" + "引擎准备就绪，可以开始说话";
			if (!dialog.isShowing()) {
				dialog.showAtLocation(ext, Gravity.CENTER, 0, 0);
			}

		} else if (name.equals("asr.begin")) {
			logTxt += "" + "检测到用户的已经开始说话";
			dialogImg.setImageResource(R.drawable.voice_full);
			
			
		} else if (name.equals("asr.end")) {
			logTxt += "" + "检测到用户的已经停止说话";
			if (params != null && !params.isEmpty()) {
				logTxt += "params :" + params + "" + "\n";
				
			}
			
			dialogTxt.setText("解析中");
			dialogImg.setImageResource(R.drawable.waiting);
			
		} else if (name.equals("asr.partial")) {
			logTxt += "" + "识别临时识别结果";
			
			if (params != null && !params.isEmpty()) {
				logTxt += "params :" + params + "" + "\n";
				
			}
			
			parseAsrPartialJsonData(params);
		} else if (name.equals("asr.finish")) {
			logTxt += "" + "识别结束";
			// The engine is stopped before the finish payload is handled, whatever its outcome.
			asr.send("asr.stop", null, null, 0, 0);
			if (params != null && !params.isEmpty()) {
				logTxt += "params :" + params + "" + "\n";
			}
			parseAsrFinishJsonData(params);
		}
		printResult(logTxt);
	}

}
