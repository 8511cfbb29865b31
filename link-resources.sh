#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the AARs in target/aar (target/test-aar for the
# tests) on the class path, links their resources with the app's into target/app.apk with aapt2,
# compiles the libraries' R classes and tells Robolectric where the linked resources are. The
# committed R.java stays the app's R.
set -eu
cd target
rm -rf aar-unpacked flat r
mkdir -p aar-unpacked flat r classes test-classes/com/android/tools
links=() packages=()
for aar in aar/*.aar test-aar/*.aar; do
  dir=aar-unpacked/$(basename "$aar" .aar) out=classes
  [[ $aar != test-* ]] || out=test-classes
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ ! -f "$jar" ] || unzip -qo "$jar" -d $out
  done
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    aapt2 compile --dir "$dir/res" -o "flat/${dir##*/}.zip"
    links+=(-R "flat/${dir##*/}.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt2 compile --dir ../src/main/res -o flat/app.zip
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  --manifest ../src/main/AndroidManifest.xml "${links[@]}" -R flat/app.zip -o app.apk --java r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm r/be/valvotia/scanbridge/R.java
javac -nowarn -d classes $(find r -name R.java)
cat > test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_resource_apk=$PWD/app.apk
android_merged_manifest=${PWD%/*}/src/main/AndroidManifest.xml
android_custom_package=be.valvotia.scanbridge
PROPERTIES
