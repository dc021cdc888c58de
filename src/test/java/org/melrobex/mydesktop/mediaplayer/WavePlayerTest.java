package org.melrobex.mydesktop.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.melrobex.SwingFinder.awaitWindow;
import static org.melrobex.SwingFinder.find;
import static org.melrobex.SwingFinder.findAll;

import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The player runs on the null sound device of stubs/asound.conf, which the build hands to the
 * tests: it takes the audio as fast as it comes. The track is 32000 bytes of 8-bit mono silence,
 * 31 whole blocks and a part of one.
 */
public class WavePlayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File wav;
	private JSlider slider = new JSlider();
	/**
	 * Filled by the slider's listener while the test thread reads it.
	 */
	private final List<Integer> values = Collections.synchronizedList(new ArrayList<Integer>());
	private WavePlayer player;

	@Before
	public void setUp() throws Exception {
		wav = tmp.newFile("track.wav");
		// 8000 Hz, 8 bits, mono, signed, little-endian: one byte per frame, so 32000 frames last
		// four seconds.
		AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[32000]), format, 32000),
				AudioFileFormat.Type.WAVE, wav);
	}

	@After
	public void tearDown() throws InterruptedException {
		// The player is set playing before finalize, so a thread left paused or not yet started
		// can move on and end.
		if (player != null && !player.isFinalized()) {
			player.play();
			Thread.sleep(200);
			player.finalize();
		}
	}

	private void startPlayer(File file) throws InterruptedException {
		player = new WavePlayer(file, slider);
		// Up to five seconds. An unreadable file ends finalized and never buffered, which also
		// stops the wait.
		for (int i = 0; i < 100 && !player.isBuffered() && !player.isFinalized(); i++)
			Thread.sleep(50);
	}

	/**
	 * Buffers, then plays from the start. The sink takes the audio faster than a test can act, so
	 * the slider's listener pauses the player when it reaches the value, as a user's Pause then
	 * would.
	 */
	private void playUntilPausedAt(final int value) throws InterruptedException {
		startPlayer(wav);
		// buffering left the slider at its maximum
		slider.setValue(0);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				values.add(slider.getValue());
				// Pauses only on this exact value.
				if (slider.getValue() == value)
					player.pause();
			}
		});
		player.play();
		awaitSlider(slider, value);
	}

	/** Waits up to ten seconds for the slider to reach the value, and returns where it is. */
	private static int awaitSlider(JSlider slider, int value) throws InterruptedException {
		// Returns the value even when it is not reached, so the caller's assertion reports where
		// the slider stopped.
		for (int i = 0; i < 200 && slider.getValue() < value; i++)
			Thread.sleep(50);
		return slider.getValue();
	}

	@Test
	public void bufferingSetsTheSliderMaximum() throws Exception {
		startPlayer(wav);
		assertTrue(player.isBuffered());
		// 32000 / 1024 = 31 in integer division. The part block adds no step.
		assertEquals(32000 / 1024, slider.getMaximum());
	}

	@Test
	public void pauseHoldsTheSliderStillAndPlayResumes() throws Exception {
		playUntilPausedAt(10);
		// Half a second in which a paused player must not move the slider.
		Thread.sleep(500);
		assertEquals(10, slider.getValue());
		assertFalse(player.isPlaying());
		player.play();
		assertEquals(slider.getMaximum(), awaitSlider(slider, slider.getMaximum()));
	}

	@Test
	public void setPositionMovesTheSliderThere() throws Exception {
		playUntilPausedAt(10);
		// as the position slider's mouse listener does after its pause: move, then play again
		player.setPosition(25);
		// Cleared after setPosition, so only what happens once play runs is recorded.
		values.clear();
		player.play();
		awaitSlider(slider, 26);
		// Playback resumes at block 25, not at 10 or 11 where it was paused.
		assertEquals(Arrays.asList(0, 25, 26), values.subList(0, 3));
	}

	/** Waits up to five seconds for the player's thread to close the line and end. */
	private boolean awaitFinalized() throws InterruptedException {
		for (int i = 0; i < 100 && !player.isFinalized(); i++)
			Thread.sleep(50);
		return player.isFinalized();
	}

	@Test
	public void closingTheWindowEndsThePlayerBeforePlayOrWhilePlaying() throws Exception {
		// closed before the window's watcher, once buffering ends, calls play
		startPlayer(wav);
		player.stop();
		player.finalize();
		// A play after finalize must not start the track: the thread ends instead.
		player.play();
		assertTrue(awaitFinalized());

		// as the window's closing does while the track plays: stop, then finalize
		startPlayer(wav);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Block 10 falls in the middle of the track, while it plays.
				if (slider.getValue() == 10) {
					player.stop();
					player.finalize();
				}
			}
		});
		player.play();
		assertTrue(awaitFinalized());
	}

	@Test
	public void textFileEndsFinalized() throws Exception {
		File text = tmp.newFile("text.wav");
		Files.write(text.toPath(), "not a sound".getBytes());
		startPlayer(text);
		// The player gives up on a file it cannot read and ends without buffering.
		assertTrue(player.isFinalized());
		assertFalse(player.isBuffered());
	}

	@Test
	public void mediaPlayerPlaysStopsAndPlaysToTheEnd() throws Exception {
		new MediaPlayer().openFile(wav);
		JFrame frame = awaitWindow(JFrame.class, "Media Player");
		// The position slider is the frame's second slider, and the action label its first label.
		JSlider position = findAll(frame, JSlider.class).get(1);
		JLabel action = findAll(frame, JLabel.class).get(0);
		for (int i = 0; i < 100 && !action.getText().equals("Playing..."); i++)
			Thread.sleep(50);
		assertEquals("Playing...", action.getText());
		// the track ends at once on the null sink: Stop comes a while after its end
		Thread.sleep(2000);

		find(frame, JButton.class, "Stop").doClick();
		Thread.sleep(300);
		// Stop returns the position to the start.
		assertEquals(0, position.getValue());
		assertEquals("Stopped!", action.getText());

		find(frame, JButton.class, "Play").doClick();
		assertEquals(position.getMaximum(), awaitSlider(position, position.getMaximum()));
		// The window's closing stops and finalizes the player, so no thread outlives the test.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}
}
