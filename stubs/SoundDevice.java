/*
 * Stands in for the sound device: prints each MIDI message in hex with the ms since the first.
 */
import java.util.HexFormat;
import java.util.List;

import javax.sound.midi.*;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Prints each message as hex bytes with the milliseconds since the first send, ignoring timeStamp.
 * open and close do nothing, and isOpen is always true.
 */
public class SoundDevice implements MidiDevice, Receiver
{
	static final SoundDevice DEVICE=new SoundDevice();
	static final Info INFO=new Info("SoundDevice", "", "", ""){};
	static long start;
	
	public static class Provider extends MidiDeviceProvider
	{
		public Info[] getDeviceInfo() {return new Info[]{INFO};}
		public MidiDevice getDevice(Info info) {return DEVICE;}
	}
	
	public Info getDeviceInfo() {return INFO;}
	public void open() {}
	public void close() {}
	public boolean isOpen() {return true;}
	public long getMicrosecondPosition() {return -1;}
	public int getMaxReceivers() {return -1;}
	public int getMaxTransmitters() {return 0;}
	public Receiver getReceiver() {return this;}
	public List<Receiver> getReceivers() {return List.of();}
	public Transmitter getTransmitter() {return null;}
	public List<Transmitter> getTransmitters() {return List.of();}
	
	public synchronized void send(MidiMessage msg, long timeStamp)
	{
		long now=System.currentTimeMillis();
		if(start==0) start=now;
		System.out.println(HexFormat.ofDelimiter(" ").formatHex(msg.getMessage(), 0, msg.getLength())+" at "+(now-start)+" ms");
	}
}
