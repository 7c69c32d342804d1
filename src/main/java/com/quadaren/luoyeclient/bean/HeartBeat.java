/*
 * A Smack packet whose XML form is a single space, so sending it writes only whitespace to the
 * stream.
 */
package com.quadaren.luoyeclient.bean;

import org.jivesoftware.smack.packet.Packet;

public class HeartBeat extends Packet {
	
    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append(" ");
        return buf.toString();
    }

}
