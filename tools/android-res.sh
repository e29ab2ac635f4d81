#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (their classes onto the class paths, since Maven
# puts no AAR there) and runs Debian's aapt over the app's res and every AAR's res: R for the app and
# for each AAR package that has resources, and the resource apk that Robolectric loads.
set -euo pipefail
target=$1
framework=$2
x=$target/aar-x
if [ ! -f "$x/.done" ]; then
  rm -rf "$x"
  mkdir -p "$x" "$target/classes" "$target/test-aar-classes"
  for aar in $(find "$target/aar" -name '*.aar' | sort); do
    # named by group and artifact: two AARs share the file name runtime-1.1.1
    rel=${aar#"$target/aar/"}
    dir=$x/$(dirname "$(dirname "$rel")" | tr / _)
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # androidx.test (brought by Robolectric) is test scope: surefire adds test-aar-classes
    case "$aar" in */androidx/test/*) out=$target/test-aar-classes ;; *) out=$target/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
  done
  touch "$x/.done"
fi
args=()
packages=()
for dir in "$x"/*/; do
  case "$dir" in */androidx_test_*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.apk" --extra-packages "$extra"
