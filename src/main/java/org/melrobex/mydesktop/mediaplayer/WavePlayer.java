package org.melrobex.mydesktop.mediaplayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JSlider;

/**
 * Plays an audio file on its own thread. The public methods only set flags, which the thread reads
 * between 1024-byte writes. The slider tracks progress in 1024-byte blocks.
 */
public class WavePlayer
{
	/**
	 * Memorizza il file da riprodurre
	 */
	private File filename;
	/**
	 * Slider per indicare il progresso durante la riproduzione attuale
	 */
	private JSlider slider;
	/**
	 * Thread per riprodurre il file
	 */
	private Thread playerThread;
	
	/**
	 * The SourceDataLine is an output device
	 * to which I write an audio stream.
	 */
	private SourceDataLine auline;
	
	/**
	 * Nuovo valore della posizione ma devo attendere il salvataggio del valore per il riutilizzo dopo il reaload
	 */
	private int newPosition;
	/**
	 * Preferenza di riproduzione della traccia
	 */
	private volatile boolean proceed, reset, pause, reposition, stop;
	/**
	 * Set by finalize: the thread leaves its waits, closes the line and ends, whatever play() asks.
	 */
	private volatile boolean closing;
	/**
	 * Per fare il bufferizing del file 
	 */
	private boolean preloadAll, buffered;
	/**
	 * Se il file è pronto e fatto
	 */
	private boolean ready, closed;
	
	private final int EXTERNAL_BUFFER_SIZE = 1024;

	/**
	 * Creates the player for the given file and starts the thread that buffers
	 * and plays it, updating the given slider with the progress.
	 * @param file
	 * @param positionSlider
	 */
	public WavePlayer(File file, JSlider positionSlider){
		//Definisco la traccia
		filename = file;
		//Definisco lo stato del file
		ready = false;
		closed = false;
		//Considero solo di bufferizzare preventivamente il file tutto.
		preloadAll = true;
		//Definisco lo slider
		this.slider = positionSlider;
		//Inizio a fare le operazioni
		proceed = false;
		
        playerThread = new Thread(){
			public void run(){
				threadExecution();
			}
		};
        playerThread.start();
	} 

	/**
	 * Esegue il file preventivamente.
	 */
	private void threadExecution(){
		if(!filename.exists()) {
			closed = true;
			return;
		}
		AudioInputStream audioInputStream = null;
		try{
			audioInputStream = AudioSystem.getAudioInputStream(new BufferedInputStream(new FileInputStream(filename)));
		} catch (UnsupportedAudioFileException e1) {
			e1.printStackTrace();
			closed = true;
			return;
		} catch (IOException e1) {
			e1.printStackTrace();
			closed = true;
			return;
		}
		
		AudioFormat format = audioInputStream.getFormat();

		auline = null;
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
		try
		{
			auline = (SourceDataLine) AudioSystem.getLine(info);
			auline.open(format);
		}catch (Exception e){
			try {
				audioInputStream.close();
			} catch (IOException e1) {}
			ready = false;
			closed = true;
			return;
		}
		auline.start();
		int nBytesRead = 0;
		int totalReads = 0;
		byte[] abData = new byte[EXTERNAL_BUFFER_SIZE];
		try{
			// Maximum is available bytes divided by 1024: 1,048,576 bytes give 1024 steps.
			slider.setMaximum(audioInputStream.available()/EXTERNAL_BUFFER_SIZE);
			if(preloadAll) {
				// The mark limit covers the whole stream, so reset() after the preload read
				// returns to the first byte.
				audioInputStream.mark(audioInputStream.available());
				while (nBytesRead != -1){
					nBytesRead = audioInputStream.read(abData, 0, abData.length);
					slider.setValue(totalReads++);
				}
				totalReads = 0;
				nBytesRead = 0;
				audioInputStream.reset();
				buffered = true;
			}
			ready = true;

			while(!proceed && !closing) {
		        try {
		        	Thread.sleep(100);
		        } catch (InterruptedException e) {}	
			}
			// pause, stop and setPosition clear proceed to leave the inner write loop. The flags
			// below then decide whether to wait, rewind or skip before looping again.
			while(proceed && !closing) {
				if(stop){ // se aveva ricevuto lo stop posso partire da capo
					stop = false;
					proceed = false;
				}
				nBytesRead = 0;
				while (nBytesRead != -1 && proceed != false) {
					nBytesRead = audioInputStream.read(abData, 0, abData.length);
					if (nBytesRead>= 0){
						auline.write(abData, 0, nBytesRead);
						//Aggiorno lo slider contemporaneamente
						slider.setValue(totalReads++);
					}
					
				}
				
				// At the end of the track, wait there until stop, pause, setPosition or finalize
				// clears proceed, instead of reading the ended stream again and again.
				while(nBytesRead == -1 && proceed) {
					try {
			        	Thread.sleep(100);
			        } catch (InterruptedException e) {}
				}
				
				//Se è in pausa aspetta
				while(pause && !closing) {
					try {
			        	Thread.sleep(100);
			        } catch (InterruptedException e) {}
				}
				
				if(reset) {
					reset = false;
					// Keeps the outer loop alive for one more pass, so a pending stop is cleared
					// at its top and the thread then parks in the pause wait. After finalize the
					// outer loop ends instead.
					proceed = true;
					totalReads = 0;
					audioInputStream.reset();
					slider.setValue(0);
					
					// A stop rewinds, then waits paused at the start until play() is called.
					if(stop)
						pause = true;
				}
				
				if(reposition) {
					reposition = false;
					totalReads = newPosition;
					// setPosition always sets reset too, so the stream was just rewound and the
					// skip counts from the start: position 10 skips 10240 bytes.
					audioInputStream.skip(newPosition*EXTERNAL_BUFFER_SIZE);
				}
			}
			audioInputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		finally{ 
			// auline is open here, since this try starts after the line was opened and started.
			ready = false;
			auline.flush();
			auline.close();
			closed = true;
		}
	}
	
	@Override
	public void finalize() {
		closing = true;
		proceed = false;
	}
	
	public void pause() {
		auline.flush();
		pause = true;
		proceed = false;
	}
	
	public void stop() {
		auline.flush();
		reset = true;
		stop = true;
		pause = false;
		proceed = false;
	}
	
	public void play() {
		proceed = true;
		pause = false;
		
	}
	
	/**
	 * Set the new position
	 * @param position
	 */
	public void setPosition(int position) {
		auline.flush(); // devo svuotare la traccia quindi perdero' il buffering ma mi riposiziono da un'altro punto
		reposition = true;
		reset = true;
		newPosition = position;
		proceed = false;
	}
	
	public boolean isPlaying() {
		if(!pause && proceed)
			return true;
		return false;
	}
	
	public boolean isBuffered()
	{
		return buffered;
	}
	
	public boolean isValid() {
		if(ready && closed)
			return true;
		return false;
	}
	
	public boolean isFinalized() {
		return closed;
	}
	
	public void setVolume(int percentage) {
		FloatControl gainControl = (FloatControl) auline.getControl(FloatControl.Type.MASTER_GAIN);
	    // Converts the percentage to decibels as 20·log10(gain): 100 gives 0 dB, 50 about -6.02
	    // dB, 10 gives -20 dB.
	    double gain = percentage / 100.0D;
	    float dB = (float) (Math.log(gain) / Math.log(10.0D) * 20.0D);
	    // a volume of 0 gives -Infinity dB, which the control does not accept
	    gainControl.setValue(Math.max(dB, gainControl.getMinimum()));
	}
}
