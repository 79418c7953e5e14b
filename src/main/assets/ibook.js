// Script of the scripted pages of an exported book. A tap on a sound item's icon plays its sound
// (data-ibooks-audio-src) and a second tap pauses it; the frame has the class "active" while the
// sound plays. A tap on a picture with a data-bookcreator-link opens that link.
(function () {
	var playing = null;

	function stop() {
		if (playing) {
			playing.audio.pause();
			playing.frame.classList.remove('active');
			playing = null;
		}
	}

	function toggle(frame) {
		var same = playing && playing.frame === frame;
		stop();
		if (same) {
			return;
		}
		var audio = frame.querySelector('audio');
		if (!audio) {
			audio = document.createElement('audio');
			audio.setAttribute('src', frame.getAttribute('data-ibooks-audio-src'));
			audio.addEventListener('ended', stop);
			frame.appendChild(audio);
		}
		frame.classList.add('active');
		playing = { frame: frame, audio: audio };
		audio.play();
	}

	window.addEventListener('load', function () {
		var i, items = document.querySelectorAll('[data-ibooks-audio-src]');
		for (i = 0; i < items.length; i++) {
			items[i].addEventListener('click', function () { toggle(this); });
		}
		items = document.querySelectorAll('[data-bookcreator-link]');
		for (i = 0; i < items.length; i++) {
			items[i].addEventListener('click', function () { window.location.href = this.getAttribute('data-bookcreator-link'); });
		}
	});
})();
