/* Stand-in for the premium-SMS billing service behind the sms:// short codes; it is not the operator.
 * MicroEmulator's Connector.open("sms://N") loads this class. Each text message sent is recorded in
 * `sent` (number and text) and printed. Being billing, it answers unpaid: no activation code ever comes back. */
package org.microemu.cldc.sms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    /** every message sent, as {number, text} */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.number = name.substring(name.indexOf("//") + 2);
        return connection;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) {
        String text = ((Text) msg).text;
        sent.add(new String[] {number, text});
        System.out.println("SMS to " + number + ": " + text);
    }

    public void close() {
    }

    static class Text implements TextMessage {
        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
