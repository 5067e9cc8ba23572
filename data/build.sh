#!/bin/sh
# Rebuilds the game's data files in src/main/assets from the text sources in this folder, with
# ../shared/tools/assets.py (or $ASSETS_TOOL) and sox. The built files are committed, so the
# build itself does not need this.
#   dbs/*.txt, csc/*.txt, sprite/*.txt  ->  dbs/*.dbs, csc/*.csc, sprite/*.sprite
#   images/*.txt: PATH W H COLOR [WORD ...] or PATH W H COLOR --cells CW CH CHARS  ->  placeholder .tex
#   sounds/*.txt: PATH FREQUENCY SECONDS  ->  a plain tone
set -e
cd "$(dirname "$0")/.."
tool=${ASSETS_TOOL:-../shared/tools/assets.py}
out=src/main/assets
for kind in dbs csc sprite; do
	mkdir -p $out/$kind
	for f in data/$kind/*.txt; do
		[ -e "$f" ] && python3 "$tool" $kind build "$f" "$out/$kind/$(basename "$f" .txt).$kind"
	done
done
cat data/images/*.txt | grep -v '^#' | while read -r path rest; do
	[ -n "$path" ] || continue
	mkdir -p "$out/$(dirname "$path")"
	python3 "$tool" tex "$out/$path" $rest
done
cat data/sounds/*.txt | grep -v '^#' | while read -r path freq secs; do
	[ -n "$path" ] || continue
	mkdir -p "$out/$(dirname "$path")"
	# ogg files differ at every build: a tone is built only when it is missing
	[ -e "$out/$path" ] || sox -q -n -r 22050 -c 1 "$out/$path" synth "$secs" sine "$freq" vol 0.3
done
