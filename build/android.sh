#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): the sources to compile, the AARs' classes,
# one aapt run that makes R and the resource apk for Robolectric, and the native secrets stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. Sources: src/main/java less the files that the pom's excluded.sources names.
rm -rf $T/build-src && mkdir -p $T/build-src && cp -r src/main/java/. $T/build-src/
for f in $(echo "${1:-}" | tr ',' ' '); do rm -f $T/build-src/$f; done  # a name may be a glob

# 2. AARs: classes into target/classes (test-only ones into target/test-classes), res kept for aapt.
unpack() { # aar, classes dir
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
  local dir=$T/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
        s/<id name=/<item type="id" name=/g;
        s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g;
        s/<attr\s+format="[^"]*"\s+(name="android:[^"]*")/<attr $1/g;
        s/"\@id\//"\@+id\//g if $ARGV =~ m{/layout[^/]*/};'
    fi
    touch "$dir/.done"
  fi
  mkdir -p "$out"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' \
      'META-INF/*.DSA' 'META-INF/versions/*' 'module-info.class' >/dev/null 2>&1
  done
  return 0
}
RES=() PKGS=()
for aar in $T/aars/main/*.aar; do
  unpack "$aar" $T/classes
  name=$(basename "$aar" .aar)
  [ -d "$T/aar/$name/res" ] && RES+=(-S "$T/aar/$name/res")
  if [ -s "$T/aar/$name/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)")
  fi
done
for aar in $T/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

# 3. One aapt run over the app's res and every AAR's res.
mkdir -p $T/generated-sources/r
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^com.elvavia.taxi$' | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$EXTRA" "${ASSETS[@]}" -F $T/resources.ap_

# 4. The native secrets stand-in, loaded through java.library.path.
sh stubs/secrets/build.sh $T/native
