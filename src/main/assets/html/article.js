// Article page: the app changes the text size by calling changeFontSize('font_2' | 'font_3' | 'font_4').
function changeFontSize(className) {
	var body = document.body;
	body.className = body.className.replace(/\bfont_\d\b/g, '').trim() + ' ' + className;
}
