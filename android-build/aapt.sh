#!/usr/bin/env bash
# generate-sources step. In: AARs in target/aar/{main,test}/. Out: AAR classes in target/classes
# (test-only: target/test-classes), R.java in target/generated-sources/r, target/resources.ap_.
set -euo pipefail

BASEDIR=${BASEDIR:-$(pwd)}
TARGET=${TARGET:-$BASEDIR/target}
APP_PACKAGE=${APP_PACKAGE:?set APP_PACKAGE}
EXTRA_APP_PACKAGES=${EXTRA_APP_PACKAGES:-}   # colon separated
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
RES=${RES:-$BASEDIR/src/main/res}
ASSETS=${ASSETS:-$BASEDIR/src/main/assets}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

for c in "$AAPT" unzip; do command -v $c >/dev/null || { echo "need: apt-get install aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
extract() { mkdir -p "$2"; unzip -qo "$1" -d "$2"; }   # zip destdir

# --- 1. explode AARs; classes.jar + libs/*.jar -> target/classes | target/test-classes
for pair in "main:classes" "test:test-classes"; do
  kind=${pair%%:*}; dst=$TARGET/${pair##*:}
  rm -rf "$TARGET/aar/$kind-x"
  for f in "$TARGET/aar/$kind"/*.aar; do
    [ -f "$f" ] || continue
    x=$TARGET/aar/$kind-x/$(basename "$f" .aar)
    extract "$f" "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$dst"
    done
  done
done

# old AARs (ucrop 2.2.0, jiecaovideoplayer) were built against the support library: rewrite to androidx
TOOLS=$TARGET/build-tools
java -cp "$TOOLS/asm.jar:$TOOLS/asm-commons.jar:$TOOLS/asm-tree.jar" "$BASEDIR/android-build/Jetify.java" \
  "$TARGET/classes" "$TARGET"/aar/main-x/*/res

# --- 2. make aapt2-era AAR resources acceptable to aapt v1
#  <id name="x"/> -> <item type="id" name="x"/> (lifecycle, savedstate);
#  <attr format=".." name="android:alpha"/> in a styleable -> no format (constraintlayout 2)
for v in "$TARGET"/aar/main-x/*/res/values*/*.xml; do
  [ -f "$v" ] || continue
  sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    "$v"
done

# aapt v1 rejects "@id/x" used before its "@+id/x" (material >= 1.3 layouts): declare all ids
IDS_RES=$TARGET/aar/ids-res
mkdir -p "$IDS_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat "$TARGET"/aar/main-x/*/res/*/*.xml "$RES"/*/*.xml 2>/dev/null \
    | grep -oE '"@id/[A-Za-z0-9_.]+"' | sort -u | sed -E 's#"@id/(.*)"#  <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$IDS_RES/values/ids.xml"

# --- 3. aapt
args=(package -f -m --auto-add-overlay
      -M "$MANIFEST" -I "$FRAMEWORK_RES"
      -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_")
[ -d "$RES" ] && args+=(-S "$RES")
[ -d "$ASSETS" ] && args+=(-A "$ASSETS")

pkgs=()
[ -n "$EXTRA_APP_PACKAGES" ] && IFS=: read -r -a pkgs <<<"$EXTRA_APP_PACKAGES"
if [ -d "$TARGET/aar/main-x" ]; then
  for aar in "$TARGET"/aar/main-x/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      args+=(-S "$aar/res")
    fi
    [ -d "$aar/assets" ] && args+=(-A "$aar/assets")
    # R class for every library with resources
    if [ -s "$aar/R.txt" ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && pkgs+=("$p")
    fi
  done
fi
args+=(-S "$IDS_RES")
if [ ${#pkgs[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$TARGET/generated-sources/r"
mkdir -p "$TARGET/generated-sources/r"
echo "aapt: ${#pkgs[@]} extra R packages"
"$AAPT" "${args[@]}"
# the first commit holds its own com.zenraro.zy.Manifest (the JPUSH_MESSAGE permission): drop aapt's copy
rm -f "$TARGET/generated-sources/r/${APP_PACKAGE//.//}/Manifest.java"
