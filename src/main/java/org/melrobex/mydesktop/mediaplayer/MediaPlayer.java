/*
 * Shows a small Swing window that plays one audio file through a WavePlayer. The window has a
 * position slider, Stop and Pause buttons, a status label and a volume slider. The file
 * constructor creates the player, whose own thread buffers the file and moves sliderPosition. A
 * second thread polls the player every 100 ms and then either reports an error or starts playback
 * at volume 50. Button and slider handlers only flip the player's volatile flags, which its thread
 * polls. Closing the window stops and finalizes the player and only hides the frame.
 */
package org.melrobex.mydesktop.mediaplayer;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.melrobex.mydesktop.explorer.Application;

public class MediaPlayer extends Application {
	
	private static final String APPLICATION_NAME = "Media Player";
	
	private JFrame frame;
	private JSlider sliderPosition, sliderVolume;
	private JButton btnPause;
	
	private WavePlayer player;
	private JLabel lblAction;
	private JPanel panelCenter;
	private JPanel panelVolume;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds the window on the event thread without a file, so player stays null in this
		// window.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MediaPlayer window = new MediaPlayer();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public MediaPlayer() {
		initialize();
	}

	public MediaPlayer(File file) {
		// initialize must run first, because sliderPosition has to exist before the WavePlayer
		// receives it.
		this();
		
		player = new WavePlayer(file, sliderPosition);
		
		lblAction.setText("Buffering...");
		
		(new Thread() {
			@Override
			public void run() {
				//buffering
				while(!player.isBuffered() && !player.isFinalized()) {
					try {
						sleep(100);
					} catch (InterruptedException e) {}
				}
				//error
				if(player.isFinalized()) {
					JOptionPane.showMessageDialog(frame, "Errore di riproduzione!", frame.getTitle(), JOptionPane.ERROR_MESSAGE);
					lblAction.setText("Reproduction not supported!");
					return;
				}
				//play
				lblAction.setText("Playing...");
				// Sets 50 percent, which gives a gain of 0.5, so 20*log10(0.5) ≈ -6.02 dB; this
				// matches the JSlider default value of 50.
				player.setVolume(50);
				player.play();
			}
		}).start();
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				try {
					// stop flushes the line and sets reset; finalize then sets closing, so the
					// player thread leaves its waits and closes the line.
					player.stop();
				} catch (Exception e) {}
				// A window launched through main has no player.
				if(player != null)
					player.finalize();
				// With DO_NOTHING_ON_CLOSE the frame is neither disposed nor closed by Swing; this
				// listener only hides it.
				frame.setVisible(false);
			}
		});
		frame.setResizable(false);
		frame.setBounds(100, 100, 450, 140);
		frame.setTitle(APPLICATION_NAME);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		panelCenter = new JPanel();
		frame.getContentPane().add(panelCenter, BorderLayout.CENTER);
		panelCenter.setLayout(new BorderLayout(0, 0));
		
		JPanel panelFlowControl = new JPanel();
		panelCenter.add(panelFlowControl, BorderLayout.CENTER);
		
		JButton btnStop = new JButton("Stop");
		panelFlowControl.add(btnStop);
		
		btnPause = new JButton("Pause");
		panelFlowControl.add(btnPause);
		
		lblAction = new JLabel("Loading Media Player...");
		lblAction.setHorizontalAlignment(SwingConstants.CENTER);
		panelCenter.add(lblAction, BorderLayout.NORTH);
		
		btnPause.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// The button text doubles as the state: "Pause" is shown while playing.
				if(btnPause.getText().equals("Pause")) {
					player.pause();
					btnPause.setText("Play");
					lblAction.setText("Paused!");
				}
				else {
					player.play();
					btnPause.setText("Pause");
					lblAction.setText("Playing...");
				}
			}
		});
		
		btnStop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				player.stop();
				// After stop the player thread rewinds the stream and parks in its pause wait, so
				// the next "Play" click restarts from the beginning.
				btnPause.setText("Play");
				lblAction.setText("Stopped!");
			}
		});
		
		panelVolume = new JPanel();
		frame.getContentPane().add(panelVolume, BorderLayout.SOUTH);
		
		JLabel lblVolume = new JLabel("Volume:");
		panelVolume.add(lblVolume);
		
		sliderVolume = new JSlider();
		sliderVolume.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent event) {
				// The slider's default range of 0 to 100 maps directly to the percentage; 0 gives
				// -Infinity dB, which setVolume clamps to the control minimum.
				player.setVolume(sliderVolume.getValue());
			}
		});
		panelVolume.add(sliderVolume);
		
		sliderPosition = new JSlider();
		sliderPosition.setValue(0);
		sliderPosition.addMouseListener(new MouseAdapter() {
			/**
			 * Flag della seguente variabile definisce il fatto che la musica era in esecuzione o meno
			 */
			private boolean wasPlaying;
			@Override
			public void mouseReleased(MouseEvent event) {
				// The value counts 1024-byte chunks: WavePlayer resets the stream and skips
				// value*1024 bytes, so 300 skips 307200 bytes.
				player.setPosition(sliderPosition.getValue());
				if(wasPlaying)
					player.play();
			}
			public void mousePressed(MouseEvent e) {
				wasPlaying = player.isPlaying();
				// Pauses while the thumb is held, so the thread stops writing audio and stops
				// moving the slider under the mouse.
				player.pause();
			}
		});
		frame.getContentPane().add(sliderPosition, BorderLayout.NORTH);
	}

	@Override
	public Application openFile(File file) {
		// Each opened file gets its own new window and player.
		MediaPlayer app = new MediaPlayer(file);
		app.frame.setVisible(true);
		return app;
	}

}
