/*
 * Tests MidiPlayer.playTrack on hand-built RUN.R memory filled through put, then checks the pixels
 * in RUN.w or the text printed for each MIDI message. played polls the captured output because
 * playback is asynchronous.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.sound.midi.*;

import org.junit.Test;

public class MidiPlayerTest
{
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh buffer, with System.out
	 * redirected to it and autoflushed.
	 */
	ByteArrayOutputStream out=new ByteArrayOutputStream();
	{System.setOut(new PrintStream(out, true));}
	
	static void put(int a, int... v)
	{
		// Stores each value as two bytes, low byte first, so -2 becomes FE FF.
		for(int s : v) {RUN.R[a++]=(byte)s; RUN.R[a++]=(byte)(s>>8);}
	}
	
	//what the stand-in device printed once text is in it n times
	String played(String text, int n) throws Exception
	{
		// split with limit -1 gives occurrences plus one, so this waits in 10 ms steps, about 5 s
		// at most, until text appears n times.
		for(int t=0; t<500 && out.toString().split(text, -1).length<=n; t++) Thread.sleep(10);
		return out.toString();
	}
	
	@Test
	public void drawsActiveEntriesClipped()
	{
		RUN.R=new byte[1181000];
		RUN.R[5]=-1;
		RUN.J[3]=64;
		put(64, 2, 0, -2, 1);
		put(96, -1, 2, 1, 0, 1, 0, 200, 0);
		put(128, 0, 0, 0, 0, 0, 0, 200, 0);
		put(200, 100, 0);
		put(1179782, 2);
		put(1179900, 5, 1, 2, 3, 4, 5, -316, 4, 11, 12, 13, 14, 0, 2, 7, 8, -4, 1, 9, 0);
		RUN.w=new short[64000];
		MidiPlayer.playTrack(5);
		short[] w=RUN.w;
		// 960-962 are row 3, columns 0-2; 1278-1283 run from row 3, column 318 into row 4, column
		// 3.
		assertArrayEquals(new short[]{4, 5, 0, 11, 12, 0, 0, 0, 9}, new short[]{w[960], w[961], w[962], w[1278], w[1279], w[1280], w[1281], w[1282], w[1283]});
		int drawn=0;
		for(short p : w) if(p!=0) drawn++;
		assertEquals(5, drawn);
	}
	
	@Test
	public void playsRawMessagesWithDelays() throws Exception
	{
		RUN.R=new byte[4096];
		put(2048, 3000, 0, 0, 0, 1);
		put(3000, 0x3c90, 0x8064, 0x3c80, 0x100, 0, 0, 0x0190, 1);
		MidiPlayer.playTrack(0);
		put(2048, 3008);
		MidiPlayer.playTrack(0);
		played("\n", 2);
		// The pause lets any extra message print, so the count of 4 parts (hex, ms, hex, ms) can
		// fail.
		Thread.sleep(200);
		String[] lines=out.toString().split(" at | ms\n");
		assertEquals("90 3c 64, 80 3c 00, 4", lines[0]+", "+lines[2]+", "+lines.length);
		assertTrue(Long.parseLong(lines[3])-Long.parseLong(lines[1])>=2048);
	}
	
	@Test
	public void playsSequenceOnOneSequencer() throws Exception
	{
		Sequence seq=new Sequence(Sequence.PPQ, 96);
		seq.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 60, 100), 1));
		ByteArrayOutputStream file=new ByteArrayOutputStream();
		MidiSystem.write(seq, 0, file);
		RUN.R=new byte[4096+file.size()];
		System.arraycopy(file.toByteArray(), 0, RUN.R, 4096, file.size());
		put(2048, 4096, 0, 0, 0, file.size()<<8);
		MidiPlayer.playTrack(0);
		played("90 3c 64", 1);
		Sequencer sequencer=MidiPlayer.sequencer;
		MidiPlayer.playTrack(0);
		assertEquals(3, played("90 3c 64", 2).split("90 3c 64", -1).length);
		assertSame(sequencer, MidiPlayer.sequencer);
	}
}
