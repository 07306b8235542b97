/*
 * Draws run-length encoded entries from RUN.R into RUN.w when RUN.R[index] is negative,
 * clipping each run to rows 320 entries wide; otherwise it starts a thread that plays MIDI.
 * playTrack stores the start offset and mode in the static trackLocation before the thread starts,
 * and each MidiPlayer copies it. Raw mode sends 3-byte messages with delays; otherwise a standard MIDI
 * sequence goes to a shared, lazily opened Sequencer.
 */
import java.io.ByteArrayInputStream;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;

class MidiPlayer implements Runnable
{
	/**
	 * Opened on first use, then reused and stopped before each new sequence.
	 */
	static Sequencer sequencer;
	/**
	 * High 32 bits give the offset into RUN.R; bit 0 selects raw-message mode; the low int shifted
	 * right 8 gives the sequence length.
	 */
	static long trackLocation;
	long location=trackLocation;
	
	static void playTrack(int index)
	{
		if(RUN.R[index]<0) //draw the active entries into the RUN.w buffer
		{
			int i, o=RUN.J[3], b10=(char)RUN.L(o), w10=RUN.L(o+4);
			// Entries are 32 bytes apart after the header at o; only entries with bit 0 of byte 8
			// set are drawn.
			for(i=o+32; --b10>=0; i+=32) if((RUN.R[i+8]&1)!=0)
			{//make sure it's on; position is (short) y, (short) x
				int c, d=RUN.L(i+12);
				int startX=(short)RUN.L(i)+(short)w10, lineNumS=RUN.L((d=RUN.L(d)+1179800)-118), rd0, x, end;
				rd: for(int offS=((RUN.L(i)>>16)+(w10>>16))*320, lineNum=(char)lineNumS; --lineNum>=0 && offS<64000;)
				{
					for(x=startX;;)
					{
						//non-positive counts skip pixels, zero ends the line
						if((rd0=((RUN.R[d++]&255)|RUN.R[d++]<<8))<=0)
						{
							x-=rd0;
							if(rd0==0) {offS+=320; continue rd;}
							continue;
						}
						// Each pixel takes two bytes, so end skips the whole run when it is
						// clipped away.
						end=d+(rd0<<1);
						if(offS<0) {d=end; continue;}
						if(x<0)
						{//clip on the left
							if((x+=rd0)<=0) {d=end; continue;}
							// Example: x=-3, rd0=5 gives x=2; d skips 6 bytes (3 pixels), and 2
							// pixels are drawn from column 0.
							d+=rd0-x<<1;
							rd0=x;
							x=0;
						}
						if(x+rd0>=320 && (rd0=320-x)<=0) {d=end; continue;}
						for(c=x+rd0, x=x+offS; rd0>0; x++, rd0--)
						{
							RUN.w[x]=(short)((RUN.R[d++]&255)|(RUN.R[d++]&255)<<8);
						}
						x=c;
						d=end;
					}
				}
			}
		}
		else //play midi
		{
			trackLocation=(long)RUN.L(2048)<<32|RUN.L(2056);
			(new Thread(new MidiPlayer())).start();
		}
	}
	
	//thread run
	public void run()
	{
		int offset=(int)(location>>32);
		byte[] midi=RUN.R;
		try
		{
			if((location&1)!=0) try(Receiver receiver=MidiSystem.getReceiver())
			{
				ShortMessage msg=new ShortMessage();
				for(; midi[offset]!=0; offset+=4)
				{
					msg.setMessage(midi[offset], midi[offset+1], midi[offset+2]);
					receiver.send(msg, -1);
					// A zero status byte ends the list; each message waits its fourth byte times
					// 16 milliseconds.
					Thread.sleep((midi[offset+3]&255)<<4);
				}
			}
			else synchronized(MidiPlayer.class)
			{
				if((sequencer==null))//if there is no sequencer
				{
					sequencer=MidiSystem.getSequencer();
					sequencer.open();
				}
				sequencer.stop();
				sequencer.setSequence(new ByteArrayInputStream(midi, offset, (int)location>>8));
				sequencer.start();
			}
		}
		catch(Exception ex){}
	}
}
