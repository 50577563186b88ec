attribute vec4 vPosition;
attribute vec2 inputTextureCoordinate;
varying vec2 textureCoordinate;
varying vec2 photoCoordinate;
void main() {
    gl_Position = vPosition;
    textureCoordinate = inputTextureCoordinate;
    photoCoordinate = vec2(vPosition.x + 1.0, 1.0 - vPosition.y) * 0.5;
}
