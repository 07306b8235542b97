/*
 * Memory R, tables J and 320x200 screen w; main runs one job: RUN image J3 index out.png
 */
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

class RUN
{
	static byte[] R;
	static int[] J=new int[4];
	static short[] w=new short[64000];
	
	//32-bit int at R[a], low byte first
	static int L(int a)
	{
		return R[a]&255|(R[a+1]&255)<<8|(R[a+2]&255)<<16|R[a+3]<<24;
	}
	
	public static void main(String[] args) throws Exception
	{
		R=Files.readAllBytes(Path.of(args[0]));
		J[3]=Integer.decode(args[1]);
		int index=Integer.decode(args[2]);
		MidiPlayer.playTrack(index);
		if(R[index]<0)
		{
			BufferedImage img=new BufferedImage(320, 200, BufferedImage.TYPE_USHORT_565_RGB);
			img.getRaster().setDataElements(0, 0, 320, 200, w);
			ImageIO.write(img, "png", new File(args[3]));
		}
	}
}
