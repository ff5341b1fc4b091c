package com.callalio.askmodule;

import com.callalio.enet.util.HttpFetcher;
import com.callalio.enet.util.XmlUtil;
import com.callalio.enet2.PrefsUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Test data on the server stand-in, made through its HTTP endpoints, and the signed-in user. */
public final class AskTestData {
    private AskTestData() {
    }

    /** Registers login and stores it as the signed-in user, as Login does; returns its id. */
    public static int signIn(StubServer server, String login) {
        StubServer.User u = server.register(login, "secret123");
        PrefsUtil.putBoolean("is_login", true);
        PrefsUtil.putString("UserID", "" + u.id);
        PrefsUtil.putString("Username", login);
        return u.id;
    }

    public static String ask(int userId, String content) throws Exception {
        return post("QuestionAdd.aspx", "quserid", "" + userId, "content", content);
    }

    public static String answer(int userId, String questionId, String text) throws Exception {
        return post("AnswerAdd.aspx", "auserid", "" + userId, "questionid", questionId, "answer", text);
    }

    /** The reply's text of tag at index, or "" (e.g. the question list's message ids). */
    public static String get(String page, String tag, int index, String... kv) throws Exception {
        InputStream in = new HttpFetcher(RuntimeEnvironment.getApplication()).fetch("http://service.example/Question/" + page, map(kv));
        return XmlUtil.getTagValue(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), tag, index);
    }

    private static String post(String page, String... kv) throws Exception {
        InputStream in = new HttpFetcher(RuntimeEnvironment.getApplication()).postForStream("http://service.example/Question/" + page, map(kv));
        return XmlUtil.getTagValue(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement(), "id", 0);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
