/*
 * Collects a phone number, user name and password on a registration screen, checks them locally,
 * and posts them to a remote registration endpoint. A single click listener serves both the
 * register button and the terms link, and branches on the view id; confirming the terms dialog
 * ticks the agreement box. When all checks pass, register reads the str fields the listener just
 * captured, sends them on a background thread as a form-encoded body, parses an XML reply, and
 * hands the outcome back to the UI thread, where success closes the screen. toastShow reports
 * every message both as a toast and in the error text view.
 */
package com.callalio.enet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callalio.enet.answer.util.MyConstant;

import org.w3c.dom.Element;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

public class RegisterActivity extends Activity {

	public TextView tvReadProvision,tvusername,tvError;
	public CheckBox checkBox; 
	public EditText edtPhoneNum,edtPassword,edtUserName,edtPasswordConfirm;
	public Button btnRegister;
	/**
	 * The click listener fills these just before validation, and the background thread in register
	 * reads them later, so they must be set before register runs.
	 */
	public String strPassword,strPasswordConfirm,strUserName,strPhoneNum;
	/**
	 * Plain text with newlines, not HTML, shown as is in the dialog opened from the terms link.
	 */
	public String strProvision = " 欢迎您注册成为学科网用户！\n "
						  + "请仔细阅读下面的协议，只有接受协议才能继续进行注册。\n"
						  + " 1．服务条款的确认和接纳\n"
						  + "学科网用户服务的所有权和运作权归学科网拥有。学科网所提供的服务将按照有关章程、服务条款和操作规则严格执行。用户通过注册程序点击“我同意” 按钮，即表示用户与学科网达成协议并接受所有的服务条款。\n"
						  + " 2． 学科网服务简介\n"
						  + "　　学科网通过国际互联网为用户提供信息发布、资料下载、博客、BBS论坛、网上聊天和邮件收发等服务。\n"
						  + "　　用户必须：\n"
						  + "　　1)购置设备，包括个人电脑一台、调制解调器一个及配备上网装置。\n"
						  + "　　2)个人上网和支付与此服务有关的电话费用、网络费用。\n"
  						  + "　　用户同意：\n"
						  + "　　1)提供及时、详尽及准确的个人资料。\n"
						  + "　　2)不断更新注册资料，符合及时、详尽、准确的要求。所有原始键入的资料将引用为注册资料。\n"
						  + "　　3)用户同意遵守《中华人民共和国保守国家秘密法》、《中华人民共和国计算机信息系统安全保护条例》、《计算机软件保护条例》等有关计算机及互联网规定的法律和法规、实施办法。在任何情况下，学科网合理地认为用户的行为可能违反上述法律、法规，学科网可以在任何时候，不经事先通知终止向该用户提供服务。用户应了解国际互联网的无国界性，应特别注意遵守当地所有有关的法律和法规。\n"
	            		  + " 3． 服务条款的修改\n"
	            		  + "　　学科网会不定时地修改服务条款，服务条款一旦发生变动，将会在相关页面上提示修改内容。如果您同意改动，则再一次点击“我同意”按钮。 如果您不接受，则及时取消您的用户使用服务资格。\n"
	                      + " 4． 服务修订\n"
	                      + "　　学科网保留随时修改或中断服务而不需知照用户的权利。学科网行使修改或中断服务的权利，不需对用户或第三方负责。\n"
	                      + " 5． 用户隐私制度\n　　尊重用户个人隐私是学科网的" 
	                      + " 基本政策。学科网不会公开、编辑或透露用户的个人信息，除非有法律许可要求，或学科网在诚信的基础上认为透露这些信件在以下三种情况是必要的：\n"
	                      + "　　1)遵守有关法律规定，遵从合法服务程序。\n"
	                      + "　　2)保持维护学科网的商标所有权。\n"
	                      + "　　3)在紧急情况下竭力维护用户个人和社会大众的隐私安全。\n"
	                      + "　　4)符合其他相关的要求。\n"
	                      + " 6．用户的帐号，密码和安全性\n"
	                      + "　　一旦注册成功成为学科网用户，您将得到一个密码和帐号。如果您不保管好自己的帐号和密码安全，将对因此产生的后果负全部责任。另外，每个用户都要对其帐户中的所有活动和事件负全责。您可随时根据指示改变您的密码，也可以结束旧的帐户重开一个新帐户。用户同意若发现任何非法使用用户帐号或安全漏洞的情况，立即通知学科网。\n"
	                      + " 7． 免责条款\n"
	                      + "　　用户明确同意邮件服务的使用由用户个人承担风险。\n"
	                      + "　　学科网不作任何类型的担保，不担保服务一定能满足用户的要求，也不担保服务不会受中断，对服务的及时性，安全性，出错发生都不作担保。用户理解并接受：任何通过学科网服务取得的信息资料的可靠性取决于用户自己，用户自己承担所有风险和责任。\n"
	                      + " 8．有限责任\n"
	                      + "　　学科网对任何直接、间接、偶然、特殊及继起的损害不负责任，这些损害来自：不正当使用学科网服务，在网上购买商品或服务，在网上进行交易，非法使用学科网服务或用户传送的信息所变动。\n"
	                      + " 9．用户责任\n"
	                      + "　　用户单独承担传输内容的责任。用户必须遵循：\n"
	                      + "　　1)从中国境内向外传输技术性资料时必须符合中国有关法规。\n"
	                      + "　　2)使用学科网服务不作非法用途。\n"
	                      + "　　3)不干扰或混乱网络服务。\n"
	                      + "　　4)不在论坛BBS、留言簿、个人信息发表任何与政治相关的信息。\n"
	                      + "　　5)遵守使用学科网所有服务的网络协议、规定、程序和惯例。\n"
	                      + "　　6)不得利用学科网危害国家安全、泄露国家秘密，不得侵犯国家社会集体的和公民的合法权益。\n"
	                      + "　　7)不得利用学科网制作、复制和传播下列信息：\n"
	                      + "　　　1、煽动抗拒、破坏宪法和法律、行政法规实施的；\n"
	                      + "　　　2、煽动颠覆国家政权，推翻社会主义制度的；\n"
	                      + "　　　3、煽动分裂国家、破坏国家统一的；\n"
	                      + "　　　4、煽动民族仇恨、民族歧视，破坏民族团结的；\n"
	                      + "　　　5、捏造或者歪曲事实，散布谣言，扰乱社会秩序的；\n"
	                      + "　　　6、宣扬封建迷信、淫秽、色情、赌博、暴力、凶杀、恐怖、教唆犯罪的；\n"
	                      + "　　　7、公然侮辱他人或者捏造事实诽谤他人的，或者进行其他恶意攻击的；\n"
	                      + "　　　8、损害国家机关信誉的；\n"
	                      + "　　　9、其他违反宪法和法律行政法规的；\n"
	                      + "　　　10、进行商业广告行为的。\n"
	                      + "　　用户不能利用邮件服务作连锁邮件，垃圾邮件或分发给任何未经允许接收信件的人。用户须承诺不传输任何非法的、骚扰性的、中伤他人的、辱骂性的、恐吓性的、伤害性的、庸俗的和淫秽的信息资料。另外，用户也不能传输任何教唆他人构成犯罪行为的资料；不能传输长国内不利条件和涉及国家安全的资料；不能传输任何不符合当地法规、国家法律和国际法 律的资料。未经许可而非法进入其它电脑系统是禁止的。若用户的行为不符合以上的条款，学科网将取消用户服务帐号。\n"
	                      + " 10．发送通告\n"
	                      + "　　所有发给用户的通告都可通过电子邮件或常规的信件传送。学科网会通过邮件服务或网内消息发报消息给用户，告诉他们服务条款的修改、服务变更、或其它重要事情。\n"
	                      + " 11．网站内容的所有权\n"
	                      + "　　学科网定义的内容包括：文字、软件、声音、相片、录象、图表、文档；在广告中全部内容；电子邮件的全部内容；学科网为用户提供的商业信息。所有这些内容受版权、商标、标签和其它财产所有权法律的保护。所以，用户只能在学科网和广告商授权下才能使用这些内容，而不能擅自复制、篡改这些内容、或创造与内容有关的派生产品。\n"
	                      + " 12．附加信息服务\n"
	                      + "　　用户在享用学科网提供的免费服务的同时，同意接受学科网提供的各类附加信息服务。\n"
	                      + " 13．解释权\n"
	                      + "　　本注册协议的解释权归学科网所有。如果其中有任何条款与国家的有关法律相抵触，则以国家法律的明文规定为准。";
	/**
	 * Serves two views and picks its case by view id; any other id falls to default and does
	 * nothing.
	 */
	private View.OnClickListener clickbtnRegister = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_register:
				// Phone and user name are trimmed but passwords are not, so leading or trailing
				// spaces count as part of the password and must match in both fields.
				strPhoneNum = edtPhoneNum.getText().toString().trim();
		        strPassword = edtPassword.getText().toString() ;
		        strUserName = edtUserName.getText().toString().trim();
		        strPasswordConfirm = edtPasswordConfirm.getText().toString() ;
		        // Checks run in order and stop at the first failure, clearing and focusing only
		        // the field at fault. Only the length is checked, not the digits: a 10-character
		        // number fails here even if every other field is valid.
		        if(strPhoneNum.length() != 11){
		        	toastShow("请输入正确的手机号码！");
		        	edtPhoneNum.setText("");
		        	edtPhoneNum.requestFocus();
		        }
		        else if(strUserName.length()< 3){
		    		toastShow("用户名不能低于3个字符");
		        	edtUserName.setText(""); 
		        	edtUserName.requestFocus();   
		        }
		        else if(strPassword.length() <6){
		        	toastShow("密码不能低于6位！"); 
		        	edtPassword.setText(""); 
		        	edtPasswordConfirm.setText("");
		        	edtPassword.requestFocus();
		        }
		        else if(!strPassword.equals(strPasswordConfirm)){
		        	toastShow("两次输入的密码不一致请重新输入！"); 
		        	edtPassword.setText(""); 
		        	edtPasswordConfirm.setText("");
		        	edtPassword.requestFocus();
		        }
		        else if(checkBox.isChecked() == false){
		        	toastShow("您没有同意注册条款无法注册！");
		        }
		        else{
		        	// Reached only when all five checks pass.
		        	register();
		        }
			break;

			case R.id.tv_register_readProvision:
				// 阅读条款按钮
				new AlertDialog.Builder(RegisterActivity.this)
					.setIcon(R.drawable.icon)
					.setTitle("注册条款")
					.setMessage(strProvision)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming the dialog ticks the agreement box, so closing it this
							// way counts as accepting the terms.
							checkBox.setChecked(true);
						}
					})
					.setNeutralButton("返回", new DialogInterface.OnClickListener(){

						// The neutral button only closes the dialog and leaves the box as it was.
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}})
					.show();
			break;
			
			default:
				break;
			}

			
		}
	};
	/**
	 * Used only in onCreate to prefill the phone field.
	 */
	TelephonyManager phoneMgr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.register);
		
		tvReadProvision = (TextView) findViewById(R.id.tv_register_readProvision);
		tvError = (TextView) findViewById(R.id.tv_register_error);
		// Html.fromHtml renders the underline so the text reads like a link.
		tvReadProvision.setText(Html.fromHtml("<u>阅读条款</u>"));
		tvusername = (TextView) findViewById(R.id.tv_register_userName);
		checkBox = (CheckBox) findViewById(R.id.cb_register_Provision);
		edtPhoneNum = (EditText) findViewById(R.id.edt_register_poneNum);
		edtUserName = (EditText) findViewById(R.id.edt_register_userName);
		edtPassword = (EditText) findViewById(R.id.edt_register_password);
		edtPasswordConfirm = (EditText) findViewById(R.id.edt_register_passwordConfirm);
		btnRegister = (Button) findViewById(R.id.btn_register);
		
		phoneMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception while reading the line number is caught and only logged, so the field
		// keeps what the layout gave it. A missing or non-11-digit number is caught by the check
		// on click.
		try{   
	        String PhoneNumber = phoneMgr.getLine1Number();           
	        edtPhoneNum.setText(PhoneNumber);
	        System.out.println(phoneMgr.getLine1Number());
		}catch(Exception e){   
			System.out.println("抛出异常");
	    }
		
		// Both views share one listener, which tells them apart by id.
		tvReadProvision.setOnClickListener(clickbtnRegister);
		btnRegister.setOnClickListener(clickbtnRegister);
		
		super.onCreate(savedInstanceState);
	}
	/**
	 * 向注册接口提交注册信息，成功后返回登录界面
	 */
	private void register(){
		// Disabling the button blocks a second submit while the request runs; the UI thread
		// re-enables it whatever the outcome.
		btnRegister.setEnabled(false);
		// Network I/O runs on a new thread because Android does not allow it on the main thread.
		new Thread(new Runnable() {
			public void run() {
				boolean ok = false;
				String msg;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(MyConstant.URLConstant.REGISTER).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(20 * 1000);
					// setDoOutput makes HttpURLConnection send a POST carrying the body written
					// below.
					conn.setDoOutput(true);
					// Each value is URL-encoded as UTF-8 so an & or = in a name or password cannot
					// split the form fields; for example "a&b" becomes "a%26b".
					String body = "UserName=" + URLEncoder.encode(strUserName, "UTF-8")
							+ "&Password=" + URLEncoder.encode(strPassword, "UTF-8")
							+ "&Phone=" + URLEncoder.encode(strPhoneNum, "UTF-8");
					OutputStream out = conn.getOutputStream();
					try {
						out.write(body.getBytes("UTF-8"));
					} finally {
						out.close();
					}
					// getInputStream throws on an HTTP error status, which lands in the catch and
					// shows the generic network message.
					InputStream in = conn.getInputStream();
					Element root;
					try {
						root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
								.parse(in).getDocumentElement();
					} finally {
						in.close();
					}
					// Success only when the root's response attribute is exactly "success"; a
					// missing attribute yields an empty string and counts as failure, but the
					// server's msg text is still shown.
					ok = "success".equals(root.getAttribute("response"));
					// With no msg element, item(0) returns null and the call throws, so the catch
					// replaces the message with the generic text.
					msg = root.getElementsByTagName("msg").item(0).getTextContent();
				} catch (Exception e) {
					msg = "注册失败，请检查网络后重试！";
				} finally {
					// conn stays null if building the URL or opening the connection failed, hence
					// the check.
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Copied into finals so the anonymous Runnable can capture them.
				final boolean success = ok;
				final String text = msg;
				runOnUiThread(new Runnable() {
					public void run() {
						btnRegister.setEnabled(true);
						toastShow(text);
						if (success) {
							// On failure the user stays on this screen with the fields as typed;
							// on success the activity finishes and returns to the previous screen.
							finish();
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Shows the text as a long toast and also, prefixed with *, in the error TextView, which keeps
	 * the last message visible after the toast fades.
	 */
	private void toastShow(String text){
        // 弹出Toast消息
		Toast.makeText(RegisterActivity.this, text, Toast.LENGTH_LONG)
        .show(); 
		tvError.setText("*"+text);
	}
}
