#!/usr/bin/env bash
# Development aid: compiles every main source (no exclusions) against the build's class path and
# prints the number of javac errors per package, then the errors of the files whose path contains
# one of the given words. Needs one `mvn -B generate-sources` (or test-compile) run first.
# Usage: build/check.sh [word ...]
set -uo pipefail
cd "$(dirname "$0")/.."
t=${BUILD_DIR:-target}
[ -f "$t/cp.txt" ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile="$t/cp.txt" >/dev/null
cp=$(cat "$t/cp.txt")
for j in "$t"/aars/*/classes.jar "$t"/aars/*/libs/*.jar; do [ -f "$j" ] && cp="$cp:$j"; done
out=$(mktemp -d)
find src/main/java stubs/lib/java "$t/generated-sources/r" -name '*.java' > "$out/files"
javac -J-Xmx3g --release 8 -encoding UTF-8 -nowarn -proc:none -Xmaxerrs 100000 -cp "$cp" -d "$out/classes" @"$out/files" > "$out/log" 2>&1
grep -E '^[^ ].*\.java:[0-9]+: error' "$out/log" | sed -E 's#^.*/java/com/iflytek/([a-z0-9]+)(/[a-z0-9]+)?.*#\1\2#; s#^(stubs|target).*#\1#' | sort | uniq -c | sort -rn
echo "total: $(grep -cE '\.java:[0-9]+: error' "$out/log") errors"
if [ $# -gt 0 ]; then
  pat=$(printf '%s|' "$@"); pat=${pat%|}
  awk -v pat="$pat" '/\.java:[0-9]+: error/ {show = ($0 ~ pat)} /\.java:[0-9]+: (error|warning)/ && !/error/ {show=0} show' "$out/log"
fi
rm -rf "$out"
